/*
 * Downloads URLs to fixed files on a fixed-size thread pool. add gives each request a rising id
 * and queues it as a Job. When all threads are busy, the queue orders waiting jobs by priority.
 * Each job tries a fetch again up to the request's retry count, then reports completion or failure
 * to the listener. It reports progress at the request's interval while it streams.
 */
package com.altavel.adsdk.download;

import android.content.Context;

import com.altavel.adsdk.DownloadService;
import com.altavel.adsdk.utils.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads files on a pool of threads into DownloadService's folder (named by the URL's MD5),
 * the higher priority first, trying a failed one again as its request says. The context it is
 * built with hears every download's progress and end when it is a Listener.
 */
public class DownloadManager {
    /** Told of each download by id: its progress, its file once complete, or its failure. */
    public interface Listener {
        void onProgress(int downloadId, long received, long total);

        void onComplete(int downloadId, File file);

        void onFailed(int downloadId, String reason);
    }

    private final ThreadPoolExecutor pool;
    /**
     * Null when the builder's context is not a Listener. Downloads then run with no callbacks.
     */
    private final Listener listener;
    /**
     * Starts at 0, so the first id handed out is 1.
     */
    private final AtomicInteger ids = new AtomicInteger();

    private DownloadManager(Builder builder) {
        // Core and maximum sizes are equal, so the 30-second keep-alive never ends a thread. The
        // unbounded queue never rejects a job, and it orders only the jobs waiting while every
        // thread is busy.
        pool = new ThreadPoolExecutor(builder.threads, builder.threads, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>());
        listener = builder.context instanceof Listener ? (Listener) builder.context : null;
    }

    /** @return The download's id. */
    public int add(DownloadRequest request) {
        int id = ids.incrementAndGet();
        // execute queues the Job itself, so Job must be Comparable for the priority queue.
        pool.execute(new Job(id, request));
        return id;
    }

    /** @return Where the URL's download is kept. */
    public static File fileOf(String url) {
        // Same URL, same file: a new download of a URL overwrites the earlier one.
        return new File(DownloadService.downloadPath, Md5Util.md5String(url) + ".apk");
    }

    private class Job implements Runnable, Comparable<Job> {
        final int id;
        final DownloadRequest request;

        Job(int id, DownloadRequest request) {
            this.id = id;
            this.request = request;
        }

        @Override
        public int compareTo(Job other) {
            // Reverses Priority's natural order, so the greatest constant sorts first and is taken
            // first.
            return other.request.priority.compareTo(request.priority);
        }

        @Override
        public void run() {
            String reason = null;
            // retryTime counts extra tries: 1 means two attempts in all.
            for (int attempt = 0; attempt <= request.retryTime; attempt++) {
                try {
                    File file = fetch();
                    if (listener != null) {
                        listener.onComplete(id, file);
                    }
                    return;
                } catch (Exception e) {
                    reason = String.valueOf(e.getMessage());
                    try {
                        // Waits between attempts only. After the last one it sleeps 0 and goes on
                        // to onFailed.
                        Thread.sleep(attempt < request.retryTime ? request.retryIntervalMs : 0);
                    } catch (InterruptedException interrupted) {
                        // An interrupted job ends with neither onComplete nor onFailed.
                        return;
                    }
                }
            }
            if (listener != null) {
                listener.onFailed(id, reason);
            }
        }

        private File fetch() throws Exception {
            File file = fileOf(request.url);
            file.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            // Any status other than 200 throws, so the job tries again.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            // -1 when the server sends no length. Then received never equals total, and progress
            // comes only on the interval.
            long total = connection.getContentLength();
            long received = 0;
            long reported = 0;
            // FileOutputStream truncates the file, so each attempt starts from byte 0.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    received += n;
                    long now = System.currentTimeMillis();
                    // reported starts at 0, so the first chunk always reports. received == total
                    // forces a final report at 100%.
                    if (listener != null && (now - reported >= request.progressIntervalMs || received == total)) {
                        reported = now;
                        listener.onProgress(id, received, total);
                    }
                }
            }
            return file;
        }
    }

    public static class Builder {
        private Context context;
        /**
         * Defaults to a single thread when threadPoolSize is not called.
         */
        private int threads = 1;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder threadPoolSize(int threads) {
            this.threads = threads;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
