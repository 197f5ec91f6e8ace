package com.altavel.adsdk.tracking;

public abstract interface MacroReplacer
{
  /**
   * Fills the AD_LOGO_MACRO placeholder in html with adLogo.
   */
  public abstract String replaceMacros(String adLogo, String html);
  
  /**
   * Fills CLOSE_TIME_MACRO in html with closeTime.
   */
  public abstract String replaceCloseTime(int closeTime, String html);
  
  public static final String CLOSE_TIME_MACRO = "{_CLOSE-TIME_}";
  
  public static final String AD_LOGO_MACRO = "{_AD-LOGO_}";
}
