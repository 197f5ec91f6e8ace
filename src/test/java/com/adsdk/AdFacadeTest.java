/*
 * Checks AdFacade's device id, its blocking requestAd and its listener-based requestAdWithListener
 * against the ad server, then checks that CipherCodec round-trips a string and rejects input it
 * cannot decode.
 */
package com.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.provider.Settings;

import com.adcore.sdk.request.AdRequestListener;
import com.adsdk.crypto.CipherCodec;
import com.adsdk.facade.AdFacade;

import org.cocos2dx.javascript.Game;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdFacadeTest {
    @Test
    public void theFacadeAsksTheAdServerForTheDevice() throws Exception {
        Activity game = Game.start();
        String udid = AdFacade.getDeviceId(game);
        // The id is the ANDROID_ID from Settings.Secure.
        assertEquals(Settings.Secure.getString(game.getContentResolver(), Settings.Secure.ANDROID_ID), udid);

        JSONObject reply = new JSONObject(AdFacade.requestAd("app1", "slot1", game));
        // The reply echoes appid, slotid and udid; joining them lets one assert compare all three
        // values at once.
        assertEquals("app1 slot1 " + udid, reply.getString("appid") + " " + reply.getString("slotid") + " " + reply.getString("udid"));

        // CopyOnWriteArrayList, because listener callbacks may add entries on another thread while
        // Game.await reads the size.
        List<String> heard = new CopyOnWriteArrayList<>();
        AdRequestListener listener = new AdRequestListener() {
            public void onSuccess(String response) { heard.add("ok " + response.contains("slot2")); }
            public void onError(String message) { heard.add("error"); }
        };
        AdFacade.requestAdWithListener("app1", "slot2", game, listener);
        // The slot "down" is the request expected to end in onError; callback order is not fixed,
        // so the check below uses contains rather than positions.
        AdFacade.requestAdWithListener("app1", "down", game, listener);
        Game.await(() -> heard.size() == 2);
        assertEquals(2, heard.size());
        assertEquals(true, heard.contains("ok true") && heard.contains("error"));
    }

    @Test
    public void theCipherDecodesWhatItEncodesAndRefusesCorruptInput() {
        CipherCodec codec = new CipherCodec();
        String encoded = codec.encode("request-42");
        // Encoding must change the string, and decoding must give back the exact input.
        assertNotEquals("request-42", encoded);
        assertEquals("request-42", codec.decode(encoded));
        // Input that encode would not produce makes decode return null instead of throwing.
        assertNull(codec.decode("~%%%"));
    }
}
