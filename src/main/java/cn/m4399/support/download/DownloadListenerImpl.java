/*
 * Turns a download that a WebView page starts into an ACTION_VIEW intent for its URL and starts it
 * from the SDK's context. When no activity can take the intent, it logs the URL instead; the user
 * agent, disposition, type and length go unused.
 */
package cn.m4399.support.download;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import cn.m4399.support.Logger;
import cn.m4399.support.Sdk;
import cn.m4399.support.SystemChecks;

/**
 * Hands a file that a web page offers for download to the system, which downloads it.
 */
public class DownloadListenerImpl implements DownloadListener {
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Lets the activity start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (SystemChecks.canResolveIntent(intent)) {
            Sdk.getContext().startActivity(intent);
        } else {
            Logger.error("No app to download: %s", url);
        }
    }
}
