package com.elvatix.library.util;

import android.content.Context;
import android.os.Build;

import com.elvatix.adunion.core.AdUnionSdk;

import java.util.HashMap;
import java.util.Map;

public class HeaderUtils {
    /**
     * @return The headers of the union's requests: who asks, from which app and SDK version.
     */
    public static Map<String, String> buildHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "AdUnion/" + AdUnionSdk.getVersion() + " (Android " + Build.VERSION.RELEASE + ")");
        // A null context sends an empty pkg instead of throwing.
        headers.put("pkg", context == null ? "" : context.getPackageName());
        // This is the same version string that the User-Agent carries.
        headers.put("sdkVersion", AdUnionSdk.getVersion());
        return headers;
    }
}
