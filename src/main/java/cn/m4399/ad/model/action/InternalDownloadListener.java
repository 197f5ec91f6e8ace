/*
 * Status callback for a download written to filePath. onSuccess announces the start and sends
 * event 3. onError receives the final code, removes the package from the shared downloading set
 * and reports failures. For codes 0 and 1 it verifies the file before handing it to installApk or
 * deleting it.
 */
package cn.m4399.ad.model.action;

import android.os.Bundle;
import android.text.TextUtils;

import cn.m4399.ad.callback.StatusCallback;
import cn.m4399.ad.model.track.AdEventTracker;
import cn.m4399.support.Logger;
import cn.m4399.support.ResourceUtils;
import cn.m4399.support.SystemChecks;
import cn.m4399.support.file.ApkFiles;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

class InternalDownloadListener implements StatusCallback {
    final ApkDownloader owner;
    final Bundle bundle;
    final AdEventTracker track;
    final String url;
    final String filePath;

    InternalDownloadListener(ApkDownloader downloader, Bundle b, AdEventTracker track, String url, String filePath) {
        owner = downloader;
        this.bundle = b;
        this.track = track;
        this.url = url;
        this.filePath = filePath;
    }

    @Override
    public void onSuccess() {
        Logger.log("================> Internal downloader: start download");

        owner.showMessage(ResourceUtils.getStringId("m4399ad_message_start_download"),
                bundle.getString("appName"));
        track.onAdEvent(3, bundle);
    }

    @Override
    public void onProgress(float done, float total) {

    }

    @Override
    public void onError(int code) {
        Logger.log("================> Internal downloader: download finished with code %s", code);

        // The entry is removed by the bundle's packageName before any code check.
        ApkDownloader.downloading.remove(bundle.getString("packageName"));

        if (code != 0 && code != 1) {
            owner.showError(ResourceUtils.getStringId("m4399ad_message_download_failed"));
            track.onAdEvent(5, bundle);
            return;
        }

        // Code 1 sends no event but still falls through to the file check below.
        if (code == 0)
            track.onAdEvent(4, bundle);

        // Check the downloaded file.
        String pkgName = ApkFiles.parsePackageName(owner.getContext(), filePath);
        String expectedMd5 = bundle.getString("fileMD5");
        // An empty or missing expected MD5 skips the digest check. Otherwise the hex digests are
        // compared ignoring case, and a null digest from a read error counts as a mismatch.
        boolean digestMatches = TextUtils.isEmpty(expectedMd5) || expectedMd5.equalsIgnoreCase(md5Of(filePath));
        // Install needs three things: a matching digest, a package name parsed from the file, and
        // that package not already installed. Otherwise the file is reported as corrupted and
        // deleted.
        if (digestMatches && !TextUtils.isEmpty(pkgName) && !SystemChecks.isAppInstalled(pkgName))
            owner.installApk(filePath);
        else {
            owner.showError(ResourceUtils.getStringId("m4399ad_error_corrupted_apk_file"));
            ApkFiles.delete(filePath);
        }
    }

    /**
     * Streams the file through MD5 in 8 KB chunks and returns lowercase hex, or null on any
     * exception.
     */
    private static String md5Of(String path) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff maps a negative byte into 0 to 255, so -1 gives ff. A
                // one-digit result such as a for byte 10 gets a leading 0, keeping the string at
                // 32 characters.
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() < 2) sb.append('0');
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
