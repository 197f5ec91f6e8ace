package cn.m4399.support.videoplay;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * The first frames of videos, by video url.
 */
public class FrameCache {
    private static final Map<String, Bitmap> frames = new HashMap<>();

    /**
     * Nothing in this class removes a frame; each url keeps only its latest one.
     */
    public static synchronized void put(String url, Bitmap frame) {
        frames.put(url, frame);
    }
}
