package com.altavel.adsdk.tracking;

import android.content.Context;

import java.util.ArrayList;

public abstract interface ClickHandler
{
  /**
   * Returns true when the click was handled here; clickTrakingUrls are the tracking URLs tied to
   * the click.
   */
  public abstract boolean handleClick(Context context, String url, String curUrl, ArrayList<String> clickTrakingUrls);
}
