/*
 * Downloads an update APK to a fixed cache file on a background thread and reports start,
 * progress, failure and success to a listener. Everything after start is posted to the main
 * thread. A finished file counts only when its length equals the expected size, which is also how
 * installApk decides whether it can install right away. cancel stops the copy loop at the next
 * chunk and deletes the partial file without a final fail or success callback.
 */
package cn.m4399.operate.control.update.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.m4399.operate.model.callback.Callbacks;
import cn.m4399.support.Logger;

/**
 * Downloads the new version's APK into the app's cache (shared with the installer through the
 * app's file provider) and hands it to the installer. Its listener hears on the main thread.
 */
public class ApkDownloader {
    private final Context context;
    private final String url;
    private final long size;
    private final File file;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Written by cancel on the caller's thread and read by the copy loop on the download thread.
     */
    private volatile boolean cancelled;

    public ApkDownloader(Context context, String url, long size) {
        // The application context is kept, so the downloader holds no activity.
        this.context = context.getApplicationContext();
        this.url = url;
        this.size = size;
        // The file name is "update-" plus the url's last path segment: a url ending in /game.apk
        // gives cache/apk/update-game.apk.
        file = new File(new File(context.getCacheDir(), "apk"), "update-" + Uri.parse(url).getLastPathSegment());
    }

    /** Whether the whole APK is downloaded already. */
    public boolean haveLocalSrc() {
        // Requires an exact length match, so a partial or oversized file is not treated as
        // downloaded.
        return file.exists() && file.length() == size;
    }

    public void download(final Callbacks.OnDownloadListener listener) {
        cancelled = false;
        // onDownloadStart runs synchronously on the calling thread, before the download thread
        // starts.
        listener.onDownloadStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(listener);
            }
        }).start();
    }

    private void fetch(final Callbacks.OnDownloadListener listener) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A non-200 status is reported with the HTTP code and message.
                fail(listener, connection.getResponseCode(), connection.getResponseMessage());
                return;
            }
            file.getParentFile().mkdirs();
            long received = 0;
            // Both streams are closed before the file's length is checked below.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // cancelled is checked before each read, so a cancel takes effect within one
                // 8192-byte chunk.
                for (int n; !cancelled && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    received += n;
                    // received changes on each pass, so a final copy is posted. Reads of 8192,
                    // 8192 and 3616 bytes report 8192, 16384 and 20000.
                    final long progress = received;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadProgress(progress, size);
                        }
                    });
                }
            }
            // A cancelled download deletes the partial file and sends neither fail nor success.
            if (cancelled) {
                file.delete();
            } else if (!haveLocalSrc()) {
                // A length different from size, such as from a connection that closed early, fails
                // with -1.
                fail(listener, -1, "Incomplete download: " + received + " of " + size);
            } else {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadSuccess();
                    }
                });
            }
        } catch (Exception e) {
            // Any exception fails with -1; String.valueOf turns a null message into "null".
            fail(listener, -1, String.valueOf(e.getMessage()));
        }
    }

    private void fail(final Callbacks.OnDownloadListener listener, final int code, final String message) {
        // Deleting the file keeps haveLocalSrc false until a full download succeeds.
        file.delete();
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFail(code, message);
            }
        });
    }

    /**
     * Installs the new version over the installed APK (at its path): the downloaded file, or,
     * with none yet, once a download without progress reports has fetched it.
     */
    public void installApk(String installedApkPath) {
        // The installed path is only logged.
        Logger.debug("Update for %s", installedApkPath);
        if (haveLocalSrc()) {
            install();
            return;
        }
        // Downloads without progress reports. Only success leads to install, and a failure is only
        // logged.
        download(new Callbacks.OnDownloadListener() {
            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onDownloadProgress(long received, long total) {
            }

            @Override
            public void onDownloadSuccess() {
                install();
            }

            @Override
            public void onDownloadFail(int errorCode, String msg) {
                Logger.error("Update download failed: %d %s", errorCode, msg);
            }
        });
    }

    /** Hands the downloaded APK to the installer. */
    public void install() {
        // Uses the host package's .m4399ad.fileprovider authority and grants the installer read
        // access. NEW_TASK is needed because the application context is not an activity.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".m4399ad.fileprovider", file);
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    public void cancel() {
        // Only sets the flag; the download thread notices it at its next chunk.
        cancelled = true;
    }
}
