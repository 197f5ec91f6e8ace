/*
 * Shows a confirm dialog for an ad's app, then downloads the APK into the cache on a background
 * thread and hands the result to InternalDownloadListener on the main thread. installApk opens the
 * system installer on a file. download stores the context that every later method uses, so it must
 * run before startDownload, the toast methods and installApk. The downloading set is static, so
 * every instance shares it, and it is synchronized so it can be used across threads.
 */
package cn.m4399.ad.model.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import cn.m4399.ad.model.track.AdEventTracker;
import cn.m4399.support.Logger;
import cn.m4399.support.ResourceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads an ad's app after the user confirms, then installs it (InternalDownloadListener
 * checks the file first). An app is downloaded once at a time.
 */
class ApkDownloader {
    /**
     * The package names of the apps being downloaded.
     */
    static final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Bound to the main looper, so results from the download thread are delivered on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;

    /**
     * A package name already in the downloading set only gets a toast with the app's name.
     * Otherwise one DownloadConfirmListener receives both the positive and the negative button.
     */
    void download(Context context, Bundle bundle, AdEventTracker track) {
        this.context = context;
        String name = bundle.getString("packageName");
        if (downloading.contains(name)) {
            showMessage(ResourceUtils.getStringId("m4399ad_message_start_download"),
                    bundle.getString("appName"));
            return;
        }
        DownloadConfirmListener confirm = new DownloadConfirmListener(this, name, bundle, track);
        new AlertDialog.Builder(context)
                .setTitle(bundle.getString("appName"))
                .setPositiveButton(ResourceUtils.getStringId("m4399ad_action_download_immediately"), confirm)
                .setNegativeButton(ResourceUtils.getStringId("m4399sdk_support_action_cancel"), confirm)
                .show();
    }

    void startDownload(String name, Bundle bundle, AdEventTracker track) {
        final String url = bundle.getString("downloadUrl");
        // The APK goes to apk/<packageName>.apk under the cache dir, so a package "a.b" gives
        // cache/apk/a.b.apk.
        final File file = new File(new File(context.getCacheDir(), "apk"), name + ".apk");
        final InternalDownloadListener listener =
                new InternalDownloadListener(this, bundle, track, url, file.getPath());
        // The listener's onSuccess runs on the calling thread, before the download thread starts.
        listener.onSuccess();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // fetch blocks on network I/O, so it runs here off the main thread. Its code, 0 or
                // 2, is posted back through handler.
                final int code = fetch(url, file);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(code);
                    }
                });
            }
        }).start();
    }

    /**
     * @return 0 when the file is downloaded, 2 when it failed.
     */
    private static int fetch(String url, File file) {
        try {
            // Creates the apk directory under the cache. The parent is never null because the file
            // was built from it.
            file.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 returns 2 without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return 2;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1 at the end of the stream, or 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return 0;
        } catch (Exception e) {
            // Any failure, from a malformed URL to a write error, is logged and reported as 2.
            Logger.error("Download %s failed: %s", url, e.getMessage());
            return 2;
        }
    }

    /**
     * Formats the string resource with arg as its only format argument, such as the app name.
     */
    void showMessage(int strId, String arg) {
        Toast.makeText(context, context.getString(strId, arg), Toast.LENGTH_SHORT).show();
    }

    void showError(int strId) {
        Toast.makeText(context, strId, Toast.LENGTH_SHORT).show();
    }

    Context getContext() {
        return context;
    }

    /**
     * The file is exposed through the FileProvider whose authority is the host package plus
     * ".m4399ad.fileprovider", and the installer is granted read permission.
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
     */
    void installApk(String path) {
        Uri uri = FileProvider.getUriForFile(context,
                context.getPackageName() + ".m4399ad.fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
