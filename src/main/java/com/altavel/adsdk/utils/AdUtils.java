package com.altavel.adsdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altavel.adsdk.ImageUtils;
import com.altavel.adsdk.tracking.TrackingMacros;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The part's small helpers.
 */
public class AdUtils {
    /**
     * Month and day are not padded: month 3, day 7 reads "-3-7", not "-03-07".
     */
    private static final String DATE_FORMAT = "yyyy-M-d HH:mm:ss";
    private static final long IMAGE_CACHE_DAYS = 7;

    /** @return Whether the text is null, empty or the word "null". */
    public static boolean isEmptyOrNull(String text) {
        // trim runs only once isEmpty has ruled out null; a text of spaces alone counts as not
        // empty.
        return TextUtils.isEmpty(text) || "null".equalsIgnoreCase(text.trim());
    }

    public static String formatDate(String pattern) {
        // Locale.US keeps the digits Western whatever the device's language.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** @return The URLs joined with "@@", as the pages join them. */
    public static String joinWithSeparator(ArrayList<String> list) {
        // An empty list gives "" too. URLs must not hold "@@", or splitJoined cuts them apart.
        return list == null ? "" : TextUtils.join("@@", list);
    }

    /** @return The URLs that joinWithSeparator joined (none for null or ""). */
    public static ArrayList<String> splitJoined(String joined) {
        ArrayList<String> urls = new ArrayList<String>();
        if (!TextUtils.isEmpty(joined)) {
            // split drops trailing empty pieces but keeps leading ones: "a@@b@@" gives [a, b],
            // "@@a" gives ["", a].
            urls.addAll(java.util.Arrays.asList(joined.split("@@")));
        }
        return urls;
    }

    /** @return The URLs with their __CLICK_ID__ macro replaced by the click id. */
    public static ArrayList<String> replaceClickId(ArrayList<String> urls, String clickId) {
        ArrayList<String> replaced = new ArrayList<String>();
        for (String url : urls) {
            // clickId must not be null: String.replace throws on a null replacement.
            replaced.add(url.replace("__CLICK_ID__", clickId));
        }
        return replaced;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 100 running services.
        List<ActivityManager.RunningServiceInfo> services = am == null ? null : am.getRunningServices(100);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                // Compares the full class name, package included.
                if (service.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A close button drawn without the icon: a white cross on a dark round. */
    public static View createCloseLayout(Activity activity, int style) {
        TextView close = new TextView(activity);
        close.setText("\u00d7");
        close.setTextColor(Color.WHITE);
        close.setGravity(Gravity.CENTER);
        // ARGB: black at alpha 0x99, about 60% opaque.
        close.setBackgroundColor(Color.parseColor("#99000000"));
        return close;
    }

    /** The close button: the style's close icon, or the drawn cross without one. */
    public static View createCloseButton(Activity activity, int style) {
        Bitmap icon = ImageUtils.loadCloseIcon(activity, style);
        // A missing icon falls back to the drawn cross, so a close button is always returned.
        if (icon == null) {
            return createCloseLayout(activity, style);
        }
        ImageView close = new ImageView(activity);
        close.setImageBitmap(icon);
        return close;
    }

    /** @return Whether the two times ("yyyy-M-d HH:mm:ss") lie less than the hours apart. */
    public static boolean isWithinHours(String from, String to, int hours) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
            // abs, so the order of the two times does not matter.
            long apart = Math.abs(format.parse(to).getTime() - format.parse(from).getTime());
            // Multiplied as long: 24 hours is 86,400,000 ms. Exactly that far apart counts as
            // outside.
            return apart < hours * 3600_000L;
        } catch (Exception e) {
            // A null or unparsable time counts as not within.
            return false;
        }
    }

    public static boolean isApkDownloadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Only the path is checked: "?f=x.apk" does not count, while ".APK" does.
        String path = Uri.parse(url).getPath();
        return path != null && path.toLowerCase(Locale.US).endsWith(".apk");
    }

    /** Deletes the cached ad images older than a week. */
    public static void cleanupOldFiles(Context context) {
        File[] files = context.getCacheDir().listFiles();
        // A week back: 7 × 24 × 3,600,000 = 604,800,000 ms.
        long oldest = System.currentTimeMillis() - IMAGE_CACHE_DAYS * 24 * 3600_000L;
        for (int i = 0; files != null && i < files.length; i++) {
            // Only files named "i_…" are touched; other cache files stay.
            if (files[i].getName().startsWith("i_") && files[i].lastModified() < oldest) {
                files[i].delete();
            }
        }
    }

    /** @return The close button's size kept between 20 and 40 dp. */
    public static int scaleWithinRange(int px, int style, float density) {
        // At density 2: below 40 px becomes 40, above 80 becomes 80.
        return Math.max((int) (20 * density), Math.min(px, (int) (40 * density)));
    }

    /** @return The URL with its touch macros replaced by the touch points. */
    public static String replaceTouchPlaceholders(String url, float downX, float downY, float upX, float upY,
                                                  String tag) {
        if (url == null) {
            return null;
        }
        SdkLog.d(tag, "touch " + downX + "," + downY + " " + upX + "," + upY);
        // Floats print as Java formats them: a touch at 12 reads "12.0".
        return url.replace(TrackingMacros.DOWN_XY_MACRO, downX + "," + downY)
                .replace(TrackingMacros.UP_XY_MACRO, upX + "," + upY)
                .replace(TrackingMacros.CLICK_DOWN_X, String.valueOf(downX))
                .replace(TrackingMacros.CLICK_DOWN_Y, String.valueOf(downY))
                .replace(TrackingMacros.CLICK_UP_X, String.valueOf(upX))
                .replace(TrackingMacros.CLICK_UP_Y, String.valueOf(upY));
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        // Flags 0: any matching activity counts, not only ones taking the default category.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** @return The URLs of the first list that are not in the second. */
    public static ArrayList<String> removeOverlap(ArrayList<String> urls, ArrayList<String> seen) {
        // Works on a copy, so the caller's list is left as it is; removeAll drops every copy of a
        // seen URL.
        ArrayList<String> left = new ArrayList<String>(urls);
        if (seen != null) {
            left.removeAll(seen);
        }
        return left;
    }

    public static boolean deleteFile(File file) {
        return file != null && file.delete();
    }

    /** Deletes the directory's files, and the directory itself too when asked. */
    public static void deleteDirectory(File dir, boolean itself) {
        // A path that is not a directory lists as null, so nothing inside is deleted.
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                // Subdirectories always go, contents first, since delete fails on a directory that
                // is not empty.
                deleteDirectory(files[i], true);
            } else {
                files[i].delete();
            }
        }
        if (itself) {
            dir.delete();
        }
    }

    /** @return The intent set up to install the APK at the path. */
    public static Intent buildInstallIntent(Context context, String path, Intent intent) {
        File apk = new File(path);
        // From API 24 a file Uri handed to another app throws, so a FileProvider content Uri is
        // used; its authority must match the provider the manifest declares.
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".m4399ad.fileprovider", apk)
                : Uri.fromFile(apk);
        // NEW_TASK lets a non-activity context start it; the read grant lets the installer open
        // the content Uri.
        return intent.setAction(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
