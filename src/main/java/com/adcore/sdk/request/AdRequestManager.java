/*
 * Fetches the ad server's reply for an app id, slot id and device id with a GET whose query
 * carries the three values URL-encoded. requestAd returns the body as text on HTTP 200, and null
 * on any other status or any exception. requestAdAsync runs it on a new thread and posts the
 * outcome to the main looper, so the listener's methods run on the main thread.
 */
package com.adcore.sdk.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the ad server for an app's slot: the reply as it comes (null on failure), or through a
 * listener on the main thread.
 */
public class AdRequestManager {
    /**
     * Created lazily under the class lock; the context passed to getInstance is not kept.
     */
    private static AdRequestManager instance;

    public static synchronized AdRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdRequestManager();
        }
        return instance;
    }

    /** Blocks: call it off the main thread. */
    public String requestAd(String appId, String slotId, String deviceId) {
        try {
            // String.valueOf turns a null device id into the text null, while a null app or slot
            // id makes encode throw, so the call returns null.
            HttpURLConnection connection = (HttpURLConnection) new URL("http://api.adcore.example/ad?appid="
                    + URLEncoder.encode(appId, "UTF-8") + "&slotid=" + URLEncoder.encode(slotId, "UTF-8")
                    + "&udid=" + URLEncoder.encode(String.valueOf(deviceId), "UTF-8")).openConnection();
            // Any status other than 200 gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public void requestAdAsync(final String appId, final String slotId, final String deviceId,
                               final AdRequestListener listener) {
        // Bound to the main looper whatever thread calls this, so the posted runnable runs on the
        // main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String response = requestAd(appId, slotId, deviceId);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null) {
                            listener.onSuccess(response);
                        } else {
                            // The listener only learns that no reply came, not why.
                            listener.onError("No reply for " + appId + "/" + slotId);
                        }
                    }
                });
            }
        }).start();
    }
}
