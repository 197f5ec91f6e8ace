package cn.m4399.support;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;

public class AppInfo {

    /**
     * Get the current app version name, see {@link PackageInfo#versionName}.
     *
     * @return The version name, or empty string if error occurs.
     */
    public static String getVersionName() {
        // Starts empty so a failed lookup, or one before Sdk.init, returns "" and not null.
        String versionName = "";
        try {
            PackageInfo pkgInfo = getOwnPackageInfo();
            if (null != pkgInfo) {
                // versionName can be null in a package's manifest, and then null is returned in
                // spite of the empty default.
                versionName = pkgInfo.versionName;
            }
        } catch (Exception e) {
            // Catches everything, which covers a null context before Sdk.init as well.
            Logger.error("Get app version failed: %s", e.getMessage());
        }

        return versionName;
    }

    /**
     * Similar to {@link #getVersionName()}, but get the version name of other packages.
     *
     * @param packageName The package name of other app
     * @return The version name, or empty string if error occurs.
     */
    public static String getVersionName(String packageName) {
        // Same contract as for this app: empty on failure, but null if the package has no version
        // name.
        String versionName = "";
        try {
            PackageInfo pkgInfo = getPackageInfo(packageName);
            if (null != pkgInfo) {
                versionName = pkgInfo.versionName;
            }
        } catch (Exception e) {
            Logger.error("Get app version failed: %s", e.getMessage());
        }

        return versionName;
    }

    /**
     * Return the application info of current app.
     *
     * @return The application info.
     */
    public static ApplicationInfo getApplicationInfo() {
        return Sdk.getContext().getApplicationInfo();
    }

    /**
     * Return the package info of the app with the given package name.
     *
     * @param packageName The package name
     * @return The package info, or null if no package info with the given name found(not be
     * installed).
     */
    public static PackageInfo getPackageInfo(String packageName) {
        try {
            // Flags of zero fetch basic package info only, without permissions or components.
            return Sdk.getContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // not found, ignore
            Logger.error("Package with given name not found: %s", e.getMessage());
            // A package that is not installed gives null, which callers test to mean not
            // installed; each such lookup also writes an error log.
            return null;
        }
    }

    /**
     * Return the application info of the app with the given package name.
     *
     * @param packageName The package name
     * @return The application info, or null if no application info with the given name found(not be
     * installed).
     */
    public static ApplicationInfo getApplicationInfo(String packageName) {
        try {
            // Same not-installed rule as getPackageInfo, but for ApplicationInfo.
            return Sdk.getContext().getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // not found, ignore
            Logger.error("Package with given name not found: %s", e.getMessage());
            return null;
        }
    }

    public static LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(Sdk.getContext());
    }

    private static PackageInfo getOwnPackageInfo() {
        return getPackageInfo(Sdk.getContext().getPackageName());
    }

    public static String getAppLabel(String packageName) {
        try {
            // The label is read from the given package's own resources.
            return Sdk.getContext().
                    getPackageManager().
                    getApplicationLabel(Sdk.getContext().
                            getPackageManager().
                            getPackageInfo(packageName, 0).
                            applicationInfo).toString();
        } catch (Exception e) {
            // not found, ignore
            Logger.error("Package with given name not found: %s", e.getMessage());
            // Any failure yields null.
            return null;
        }
    }

}
