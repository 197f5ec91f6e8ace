/*
 * Lists the placeholders that tracking URLs may contain and the send-type codes used as request
 * selectors. Its methods replace every macro in a URL, the click down and up coordinates, or one
 * named macro.
 */
package com.altavel.adsdk.tracking;

public abstract interface TrackingMacros
{
  public abstract String replaceAllMacros(String curUrl);
  
  public abstract String replaceClickPosition(String curUrl, float downX, float downY, float upX, float upY);
  
  public abstract String replaceMacro(String curUrl, String macro);
  
  public static final String PLAYMSEC_MACRO = "{_PLAYMSEC_}";
  public static final String TMS_MACRO = "__TMS__";
  public static final String TMMS_MACRO = "__TMMS__";
  public static final String CLICK_DOWN_X = "IT_CLK_PNT_DOWN_X";
  public static final String CLICK_DOWN_Y = "IT_CLK_PNT_DOWN_Y";
  public static final String CLICK_UP_X = "IT_CLK_PNT_UP_X";
  public static final String CLICK_UP_Y = "IT_CLK_PNT_UP_Y";
  public static final String DOWN_XY_MACRO = "__DWXY__";
  public static final String UP_XY_MACRO = "__UPXY__";
  /**
   * The send types of tracking requests (the selector their callbacks compare), so keep the
   * values unchanged.
   */
  public static final int CODE_512 = 512;
  /**
   * From here on the send types run without gaps from 523 to 533. CODE_529 sits between
   * SEND_TYPE_ENDCARD_VC and SEND_TYPE_DF, and SEND_TYPE_UNKNOWN closes the range.
   */
  public static final int SEND_TYPE_IMP = 523;
  public static final int SEND_TYPE_CLICK = 524;
  public static final int SEND_TYPE_VS = 525;
  public static final int SEND_TYPE_VI = 526;
  public static final int SEND_TYPE_VC = 527;
  public static final int SEND_TYPE_ENDCARD_VC = 528;
  public static final int CODE_529 = 529;
  public static final int SEND_TYPE_DF = 530;
  public static final int SEND_TYPE_DA = 531;
  public static final int SEND_TYPE_DI = 532;
  public static final int SEND_TYPE_UNKNOWN = 533;
}
