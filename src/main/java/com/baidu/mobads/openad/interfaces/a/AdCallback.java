/*
 * Receives an updated AdInfo through onAdUpdated.
 */
package com.baidu.mobads.openad.interfaces.a;

public interface AdCallback {
   void onAdUpdated(AdInfo info);
}
