/*
 * Stand-in for the QQ ad network SDK (an ad service that is not here): its ads' base with their callback.
 */
package com.qq.e.ads;

public class AdBase {
    /** Told an ad's event by its code. */
    public interface Callback {
        void onEvent(int code);
    }
}
