package com.altavel.adsdk.tracking;

public abstract interface MacroReplacer
{
  /**
   * Fills the AD_LOGO_MACRO placeholder in cur_url with ad_logo.
   */
  public abstract String replaceMacros(String ad_logo, String cur_url);
  
  /**
   * Fills CLOSE_TIME_MACRO in closeText with closeTime.
   */
  public abstract String replaceCloseTime(int closeTime, String closeText);
  
  public static final String CLOSE_TIME_MACRO = "{_CLOSE-TIME_}";
  
  public static final String AD_LOGO_MACRO = "{_AD-LOGO_}";
}
