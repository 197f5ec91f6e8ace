/*
 * Stand-in for the QQ ad network SDK (an ad service that is not here): told an ad's events.
 */
package com.qq.e.comm.event;

public interface AdEventListener {
    void onADEvent(AdEvent event);
}
