package com.elvatix.library.util;

import android.net.Uri;

import java.util.Map;

public class UrlUtil {
    /**
     * @return The entries as an encoded query, "k1=v1&k2=v2", in the map's order.
     */
    public static String buildQuery(Map<String, Object> data) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            // Only entries after the first get a leading '&', so an empty map gives "".
            if (query.length() > 0) {
                query.append('&');
            }
            // Keys and values are percent-encoded, and null values become "null". For example, {a:
            // "x y", b: 1} gives "a=x%20y&b=1".
            query.append(Uri.encode(entry.getKey())).append('=')
                    .append(Uri.encode(String.valueOf(entry.getValue())));
        }
        return query.toString();
    }
}
