package cn.m4399.recharge.utils.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Files on the external storage or in the app's cache.
 */
public class FtnnIOUtils {

    public static boolean checkExternalStorage() {
        // Only MEDIA_MOUNTED counts; storage mounted read-only counts as missing.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @return The file on the external storage, or null where there is none.
     */
    public static File getExternalFile(String name) {
        return checkExternalStorage() ? new File(Environment.getExternalStorageDirectory(), name) : null;
    }

    public static File getCacheFile(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }

    public static boolean writeFile(File file, String text) {
        // The stream is closed on every path. The file is overwritten, not appended to.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The text is written as UTF-8. Any failure, including a missing directory or null
            // text, returns false instead of throwing.
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
