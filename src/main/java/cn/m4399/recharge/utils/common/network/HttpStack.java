package cn.m4399.recharge.utils.common.network;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import cn.m4399.support.Logger;

/**
 * Blocking JSON requests, for the recharge and operate parts' own threads.
 */
public class HttpStack {

    public static HttpStack newHttpStack() {
        return new HttpStack();
    }

    /**
     * @return The JSON that a GET of the URL answers, or null on any failure.
     */
    public JSONObject performRequest(String url) {
        return performRequest(url, null);
    }

    /**
     * @return The JSON that a POST of the form fields to the URL answers (a GET without fields),
     * or null on any failure.
     */
    public JSONObject performRequest(String url, Map<String, String> fields) {
        // Connecting and reading may take 15 s each, so a call can block about 30 s.
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Asking for output makes HttpURLConnection send a POST. A non-null but empty map
            // still posts, with an empty body.
            if (fields != null) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> field : fields.entrySet()) {
                    // A null field value is sent as the text "null".
                    form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
                }
                connection.setDoOutput(true);
                connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
            }
            // A non-2xx status makes getInputStream throw, so the caller gets null and no error
            // body.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8 whatever its charset header says. A body that is
                // not a JSON object also gives null.
                return new JSONObject(body.toString("UTF-8"));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Logger.error("Request failed: %s", String.valueOf(e.getMessage()));
            return null;
        }
    }
}
