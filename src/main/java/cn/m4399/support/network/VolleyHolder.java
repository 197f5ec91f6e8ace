/*
 * Keeps the one request queue and image loader for the process in static fields. init must run
 * before any request is sent or any ImageCache is built, because both read the queue, which is
 * null until then.
 */
package cn.m4399.support.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleyHolder {
    /**
     * A queue that using to handle the network requests
     */
    private static RequestQueue requestQueue;
    /**
     * The image loader
     */
    private static ImageLoader imageLoader;

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static void init(Context context) {
        requestQueue = Volley.newRequestQueue(context, new HurlStack());
        // The queue is assigned first because the ImageCache constructor reads it.
        imageLoader = new ImageCache();
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }
}
