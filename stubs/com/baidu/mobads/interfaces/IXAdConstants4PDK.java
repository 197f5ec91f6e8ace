/*
 * Stand-in for the Baidu ad SDK (an ad service that is not here): its ad slot types.
 */
package com.baidu.mobads.interfaces;

public interface IXAdConstants4PDK {
    enum SlotType {
        SLOT_TYPE_BANNER, SLOT_TYPE_SPLASH, SLOT_TYPE_INTERSTITIAL, SLOT_TYPE_FEEDS
    }
}
