/*
 * Checks that a UserData object survives a JSON round trip and that malformed JSON is rejected.
 * Also checks that a native preload reports its count to its listener, and that an app-wall
 * preload returns without throwing.
 */
package com.mintegral.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mintegral.msdk.out.PreloadListener;
import com.mintegral.msdk.preload.PreloadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class UserDataAndPreloadTest {
    @Test
    public void userDataRoundTripsThroughJson() {
        UserData data = new UserData();
        data.setGender(1);
        data.setAge(30);
        data.setPay(1);
        data.setCustom("vip");
        data.setLatitude(12.5);
        data.setLongitude(45.25);
        // Each setter gets a non-default value first, so the round trip has all six fields to
        // carry back.
        UserData back = UserData.fromJson(UserData.toJson(data));
        assertEquals(data, back);
        assertEquals(data.hashCode(), back.hashCode());
        // Malformed JSON gives null rather than an exception.
        assertNull(UserData.fromJson("{not json"));
    }

    @Test
    public void preloadCallsTheNativeModuleAndFailsSoftlyWithoutTheAppWall() {
        List<String> heard = new CopyOnWriteArrayList<>();
        Map<String, Object> params = new HashMap<>();
        params.put("unit_id", "u1");
        PreloadHelper.preloadNative(params, 2, new PreloadListener() {
            public void onPreloaded(int count) { heard.add("preloaded " + count); }
            public void onPreloadFailed(String message) { heard.add("failed " + message); }
        });
        // This is asserted with no wait, so the listener must hear the count of 2 before
        // preloadNative returns.
        assertEquals("[preloaded 2]", heard.toString());
        // There is no assertion here: the test fails only if this call throws.
        PreloadHelper.preloadAppWall(params);
    }
}
