/*
 * Each preload call loads a class by name, creates a fresh instance with its public no-argument
 * constructor and invokes its public preload method with the caller's arguments, so nothing is
 * kept between calls.
 */
package com.mintegral.msdk.preload;

import com.mintegral.msdk.out.PreloadListener;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Starts preloading in the optional app wall and native modules through reflection.
 */
public class PreloadHelper {
    public static final String TAG = "a";

    public static void init() {
    }

    public static void release() {
    }

    public static void preloadAppWall(Map<String, Object> reqParams) {
        try {
            Class<?> clazz = Class.forName("com.mintegral.msdk.appwall.service.HandlerProvider");
            Object o = clazz.newInstance();
            Method method = clazz.getMethod("preload", Map.class);
            method.invoke(o, reqParams);

        } catch (Exception e) {
            // Every Exception is caught, including ClassNotFoundException when the module is
            // absent and InvocationTargetException wrapping anything preload throws, so failures
            // only reach the stack trace.
            e.printStackTrace();
        }
    }

    public static void preloadNative(Map<String, Object> reqParams, int i, PreloadListener preloadListener) {
        try {
            Class<?> clazz = Class.forName("com.mintegral.msdk.mtgnative.f.a");
            Object o = clazz.newInstance();
            Method method = clazz.getMethod("preload", Map.class, int.class, PreloadListener.class);
            method.invoke(o, reqParams, i, preloadListener);

        } catch (Exception e) {
            // As above, failures are only printed, and this method itself never notifies
            // preloadListener.
            e.printStackTrace();
        }
    }
}
