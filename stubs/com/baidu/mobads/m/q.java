/*
 * Stand-in for the Baidu ad SDK (an ad service that is not here): an image from its Base64 data, or the cached one.
 */
package com.baidu.mobads.m;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class q {
    protected Bitmap a(Bitmap cached, String data) {
        if (cached != null) {
            return cached;
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
