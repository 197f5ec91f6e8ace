/*
 * One-method callback interface that a host implements to receive this video click event.
 */
package com.altavel.adsdk.listener;

public abstract interface VideoClickListener
{
  public abstract void onVideoLPGClickListener();
}
