/*
 * Settings for one feed load, made only through AdConfigBuilder. The builder collects context, app
 * id, retry count and size, and build() passes itself to the private constructor, which copies the
 * values and checks the retry count.
 */
package com.calbetor.config;

import android.content.Context;

public class AdConfig {

    private final Context context;
    private final String appId;
    /**
     * Stays 1 unless the builder gave a value above zero, so 0 or a negative count reads as 1.
     */
    private int retryCount =1;
    private int width;
    private int height;

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        // Trimmed on each read, so " abc " is returned as "abc".
        return appId.trim();
    }

    public int getRetryCount() {
        // Caps the count at 3 and stores the cap, so a builder value of 5 reads as 3; with the
        // default, results range from 1 to 3.
        if (retryCount > 3)
            retryCount = 3;
        return retryCount;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    private AdConfig(AdConfigBuilder builder) {
        context = builder.context;
        appId = builder.appId;
        if (builder.retryCount > 0) {
            retryCount = builder.retryCount;
        }
        // Width and height stay 0 when setSize is never called; FeedLoader then keeps its 300x300
        // default.
        width = builder.width;
        height = builder.height;
    }

    public static final class AdConfigBuilder {
        private final Context context;
        private final String appId;
        private int retryCount;
        private int width;
        private int height;

        public AdConfigBuilder(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        public AdConfigBuilder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public AdConfigBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }

    }
}
