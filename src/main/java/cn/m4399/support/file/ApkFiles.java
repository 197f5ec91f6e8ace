package cn.m4399.support.file;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

/**
 * Downloaded APK files.
 */
public class ApkFiles {

    /**
     * @return The package name of the APK at the path, or null if it is no APK.
     */
    public static String parsePackageName(Context context, String path) {
        // getPackageArchiveInfo parses the file and gives null when it is not a readable package.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info != null ? info.packageName : null;
    }

    public static void delete(String path) {
        // The result is ignored, so a file that is missing or can't be deleted is not reported.
        new File(path).delete();
    }
}
