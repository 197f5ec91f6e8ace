/*
 * Binds an AdInfo, keeps AdCallback listeners per event type, dispatches events by type and
 * releases them.
 */
package com.baidu.mobads.openad.interfaces.a;

public interface AdEventHandler {
   void attach(AdInfo info);

   void addListener(String type, AdCallback callback);

   void removeListener(String type, AdCallback callback);

   boolean hasListener(String type);

   void dispatch(String type);

   void release();
}
