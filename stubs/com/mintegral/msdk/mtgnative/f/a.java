/*
 * Stand-in for the Mintegral ad SDK's native module (an ad service that is not here): preload
 * keeps the requested ads' parameters and tells the listener how many it holds; without a unit id
 * it fails.
 */
package com.mintegral.msdk.mtgnative.f;

import com.mintegral.msdk.out.PreloadListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class a {
    public static final List<Map<String, Object>> preloaded = new CopyOnWriteArrayList<>();

    public void preload(Map<String, Object> params, int count, PreloadListener listener) {
        if (params == null || params.get("unit_id") == null) {
            listener.onPreloadFailed("no unit id");
            return;
        }
        for (int n = 0; n < count; n++) {
            preloaded.add(params);
        }
        listener.onPreloaded(count);
    }
}
