/*
 * Callbacks an ad reports to its host: ad events by material id and type, URLs to open with or
 * without a title, and close, error and exposure messages.
 */
package com.altavel.adsdk.listener;

public abstract interface AdActionListener
{
  public abstract void onAdEvent(int resourceMaterialId, int eventType, String message);
  
  public abstract void onOpenUrl(String url);
  
  public abstract void onOpenUrlWithTitle(String title, String url);
  
  public abstract void onClose(String message);
  
  public abstract void onError(String message);
  
  public abstract void onExpose(String message);
}
