package com.altavel.adsdk.tracking;

import android.content.Context;

import java.util.ArrayList;

public abstract interface ClickHandler
{
  /**
   * Returns whether the ad's package rules let it show: the package it is denied beside or the one
   * it needs, and the ad's rule URLs.
   */
  public abstract boolean handleClick(Context context, String denyPkg, String havePkg, ArrayList<String> ruleUrls);
}
