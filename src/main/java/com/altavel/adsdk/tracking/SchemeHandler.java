package com.altavel.adsdk.tracking;

import android.content.Context;

public abstract interface SchemeHandler
{
  /**
   * Returns true when this handler handled the scheme.
   */
  public abstract boolean handleScheme(Context context, String scheme);
}
