/*
 * Checks that AdEventTracker, built from a JSON object that maps event names to arrays of tracker
 * URLs, sends only the URLs of the event it is given. A space in a URL is encoded when sent. Event
 * code 1 is expected to send the "show" trackers, and code 99 sends nothing.
 */
package cn.m4399.ad.model.track;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.cocos2dx.javascript.Game;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.m4399.ad.Ads;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdEventTrackerTest {

    @Test
    public void eachEventSendsItsOwnTrackersWithWhitespaceEncoded() throws Exception {
        Game.start();
        JSONObject trackers = new JSONObject()
                .put("show", new JSONArray().put("http://m.sdk-api.example/ad/track?event=show&unit=t 1"))
                .put("click", new JSONArray().put("http://m.sdk-api.example/ad/track?event=click&unit=t1"));
        AdEventTracker tracker = new AdEventTracker(trackers);
        // Server calls accumulate across tests, so the count is taken as a baseline before
        // sending.
        int before = StandInServer.calls("/ad/track").size();

        tracker.onAdEvent(1, new Bundle());
        Ads.awaitTracked("show", "t 1");
        tracker.onAdEvent(99, new Bundle());
        // Gives a wrongly sent request time to arrive. Afterwards no click is tracked and the
        // count has grown by exactly one, the show.
        Thread.sleep(200);
        assertEquals(0, Ads.tracked("click", "t1"));
        assertEquals(before + 1, StandInServer.calls("/ad/track").size());
    }
}
