package com.altavel.adsdk.tracking;

import android.content.Context;

public abstract interface SchemeHandler
{
  /**
   * Returns whether a request for the slot may be sent now.
   */
  public abstract boolean handleScheme(Context context, String slot);
}
