/*
 * Stand-in for the QQ ad network SDK (an ad service that is not here): the native ad loader. a(count) asks the network's
 * server (the stand-in server) for that many ads of the app and position, and tells its listener
 * on the main thread.
 */
package com.qq.e.ads.nativ;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.c.a;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class q {
    private final String appId;
    private final String posId;
    private final i listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public q(Activity activity, String appId, String posId, i listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void a(final int count) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL("http://mi.gdt.example/gdt/native?appid="
                            + URLEncoder.encode(appId, "UTF-8") + "&posid=" + URLEncoder.encode(posId, "UTF-8")
                            + "&count=" + count).openConnection();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getResponseCode() == 200 ? connection.getInputStream()
                            : connection.getErrorStream()) {
                        byte[] buffer = new byte[4096];
                        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                            body.write(buffer, 0, n);
                        }
                    }
                    JSONObject reply = new JSONObject(body.toString("UTF-8"));
                    JSONArray ads = reply.optJSONArray("ads");
                    final List<s> loaded = new ArrayList<s>();
                    for (int n = 0; ads != null && n < ads.length(); n++) {
                        loaded.add(new s(ads.getJSONObject(n)));
                    }
                    final int code = reply.optInt("code");
                    final String message = reply.optString("msg");
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code == 0) {
                                listener.onADLoaded(loaded);
                            } else {
                                listener.onNoAD(new a(code, message));
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onNoAD(new a(-1, String.valueOf(e.getMessage())));
                        }
                    });
                }
            }
        }).start();
    }
}
