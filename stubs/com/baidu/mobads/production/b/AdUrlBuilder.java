/*
 * Stand-in for the Baidu ad SDK (an ad service that is not here): builds a request URL: the address as it is when it is
 * absolute, else resolved against the base URL.
 */
package com.baidu.mobads.production.b;

import android.content.Context;

import java.net.URL;

public class AdUrlBuilder {
    private final String url;
    private final String baseUrl;

    public AdUrlBuilder(Context context, String url, String baseUrl) {
        this.url = url;
        this.baseUrl = baseUrl;
    }

    public String build() {
        try {
            return new URL(new URL(baseUrl), url).toString();
        } catch (Exception e) {
            return url;
        }
    }
}
