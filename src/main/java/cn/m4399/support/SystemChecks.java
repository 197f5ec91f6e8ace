package cn.m4399.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.PermissionChecker;

/**
 * Static helpers reading Sdk.getContext(); the ones that use it throw NullPointerException if
 * called before Sdk.init.
 */
public class SystemChecks {

    /**
     * @return Whether the network available. Use the permission
     * <p>{@code <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" />}</p>
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) Sdk.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as no network rather than an error.
        if (connMgr == null) {
            return false;
        }

        NetworkInfo info = connMgr.getActiveNetworkInfo();
        // No active network, for example in airplane mode, gives null info and so false.
        return (info != null ? info.isAvailable() : false);
    }

    /**
     * Check the {@code activity} whether is alive(not be finished);
     *
     * @param activity The activity you want to check.
     * @return Whether the {@code activity} is alive, true if it not be finished otherwise false.
     */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    /**
     * Similar to {@link #isActivityAlive(Activity)} that check the context whether is alive(not be
     * finished);
     *
     * @param context The activity you want to check.
     * @return Whether the activity related to {@code context} is alive, true if it not be finished
     * otherwise false.
     */
    public static boolean isContextAlive(Context context) {
        // A non-Activity context such as the application context always counts as not alive, even
        // while the app runs.
        return context instanceof Activity
                && isActivityAlive((Activity) context);
    }

    /**
     * On Marshmallow and later the runtime grant is checked; below that only a manifest
     * declaration counts, since install-time grants cannot be revoked.
     */
    private static boolean hasPermission(Context context, String permission) {
        if (isRuntimePermissionSupported()) {
            // Apps targeting below M are checked with PermissionChecker, which also takes app-op
            // settings into account; calling checkSelfPermission directly may report granted
            // there.
            return context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M
                    ? context.checkSelfPermission(permission) ==
                    PackageManager.PERMISSION_GRANTED
                    : PermissionChecker.checkSelfPermission(context, permission) ==
                    PackageManager.PERMISSION_GRANTED;
        }

        return isPermissionRequested(context, permission);
    }

    /**
     * A couple of apps may fail due to {@link android.content.ActivityNotFoundException} when calling
     * {@code startActivity(Intent i)}. This method is to check whether there is at least one app
     * available to handle the {@code intent}.
     *
     * @param intent The instance of intent needs to be resolved
     * @return true if there is at least one app can resolve the provided {@code intent}.
     */
    public static boolean canResolveIntent(Intent intent) {
        final PackageManager packageManager = Sdk.getContext().getPackageManager();
        return intent.resolveActivity(packageManager) != null;
    }

    /**
     * @param packageName Name of the expected package
     * @return Whether the given package is installed
     */
    public static boolean isAppInstalled(String packageName) {
        // An uninstalled package gives null info and so false; the lookup also logs an error in
        // that case.
        return null != AppInfo.getApplicationInfo(packageName);
    }

    /**
     * @param packageName The package name of other app
     * @param version     The minimum version, version code of other app must greater than or equals
     *                    it
     * @return Whether the version of given app equals to or greater than the provided version
     */
    public static boolean isAppVersionAtLeast(String packageName, int version) {
        ApplicationInfo applicationInfo = AppInfo.getApplicationInfo(packageName);
        PackageInfo packageInfo = AppInfo.getPackageInfo(packageName);

        // An uninstalled package gives false instead of failing on a null PackageInfo.
        return null != applicationInfo && null != packageInfo
                && packageInfo.versionCode >= version;
    }

    /**
     * Check some permissions. For example:
     *
     * <pre class="prettyprint">
     * if (SystemChecks.hasPermissions(Manifest.permission.INTERNET,
     * Manifest.permission.BLUETOOTH)) {
     * // Permission granted
     * }
     * </pre>
     *
     * @param permissions The permission string array, see {@link android.Manifest.permission
     *                    Manifest.permission}
     * @return true if all permissions was granted
     */
    public static boolean hasPermissions(String... permissions) {
        // Stops at the first missing permission; an empty argument list gives true.
        for (String perm : permissions) {
            if (!hasPermission(Sdk.getContext(), perm)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isRuntimePermissionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private static boolean isPermissionRequested(Context context, String permission) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest declares none.
            if (packageInfo.requestedPermissions == null) {
                return false;
            }
            for (String grantedPerm : packageInfo.requestedPermissions) {
                if (permission.equals(grantedPerm)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup of this app's own package is not expected to fail; if it does, the
            // permission counts as missing.
            e.printStackTrace();
        }
        return false;
    }

}
