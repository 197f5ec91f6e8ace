/*
 * Stand-in for the QQ ad network SDK (an ad service that is not here): what tells its events to a listener.
 */
package com.qq.e.comm.event;

public interface AdEventSource {
    void setAdEventListener(AdEventListener listener);
}
