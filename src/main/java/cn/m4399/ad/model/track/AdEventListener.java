package cn.m4399.ad.model.track;

import android.os.Bundle;

/**
 * Told of an ad's events: 1 show, 2 click, 3 download start, 4 download end, 5 download failure,
 * 8 install, 20 video start, 21 video end.
 */
public interface AdEventListener {
    /**
     * The code is one of those listed above. The extra carries the ad's details.
     */
    void onAdEvent(int eventCode, Bundle adExtra);
}
