/*
 * Collects a download's settings in a Builder and freezes them into a DownloadRequest whose
 * package-visible final fields are read by code in the same package. The setters may be called in
 * any order, and none of them checks its input. build() copies whatever is set at that moment, so
 * one builder can go on to build further requests.
 */
package com.altavel.adsdk.download;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * One file to download: its URL, how often and how long apart a failed download is tried again,
 * how often progress is reported, and its priority.
 */
public class DownloadRequest {
    final String url;
    final Context context;
    final int retryTime;
    final long retryIntervalMs;
    final long progressIntervalMs;
    final Priority priority;

    private DownloadRequest(Builder builder) {
        url = builder.url;
        context = builder.context;
        retryTime = builder.retryTime;
        retryIntervalMs = builder.retryIntervalMs;
        progressIntervalMs = builder.progressIntervalMs;
        priority = builder.priority;
    }

    public String getUrl() {
        return url;
    }

    public static class Builder {
        private String url;
        private Context context;
        private int retryTime;
        /**
         * Defaults are 5000 ms between retries, progress every 1000 ms and NORMAL priority, while
         * retryTime stays 0 and url and context stay null unless set.
         */
        private long retryIntervalMs = 5000;
        private long progressIntervalMs = 1000;
        private Priority priority = Priority.NORMAL;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder retryTime(int retryTime) {
            this.retryTime = retryTime;
            return this;
        }

        public Builder retryInterval(long interval, TimeUnit unit) {
            // Converted to milliseconds once here, so retryInterval(3, TimeUnit.SECONDS) stores
            // 3000, and a null unit throws.
            retryIntervalMs = unit.toMillis(interval);
            return this;
        }

        public Builder progressInterval(long interval, TimeUnit unit) {
            progressIntervalMs = unit.toMillis(interval);
            return this;
        }

        public Builder priority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
