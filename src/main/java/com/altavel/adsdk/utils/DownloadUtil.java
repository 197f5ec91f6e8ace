/*
 * Fetches a URL into DownloadService.downloadPath. It writes first to fileName plus ".tmp" and
 * renames that to fileName only after the bytes pass an optional MD5 check done with Md5Hasher.
 * Before any I/O, isInDownloadPath checks both paths, and a name resolving outside the folder gets
 * false. If the final file already exists, no download happens: a leftover .tmp is verified and
 * renamed if it passes, and true is returned either way. Otherwise the result is true only when
 * the verified .tmp was renamed onto fileName.
 */
package com.altavel.adsdk.utils;

import com.altavel.adsdk.DownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadUtil {
    public DownloadUtil() {
    }

    public static boolean downloadFile(String fileName, String md5, String url) {
        SdkLog.e("DownLoadUtil", "filename:" + fileName + "  vMD5:" + md5 + "  url:" + url);
        if (!isInDownloadPath(DownloadService.downloadPath + fileName)
                || !isInDownloadPath(DownloadService.downloadPath + fileName + ".tmp")) {
            return false;
        }
        URLConnection connection = null;
        InputStream input = null;
        FileOutputStream output = null;
        File targetFile = new File(DownloadService.downloadPath + fileName);
        boolean renamed = false;
        if (targetFile.exists()){
            File tmpFile = new File(DownloadService.downloadPath + fileName + ".tmp");
            if (tmpFile.exists()) {
                try {
                    SdkLog.e("DownLoadUtil", "f-Vmd5:" + Md5Hasher.fileMd5(tmpFile.getPath()));
                    // A null or empty md5 skips the check. A mismatch deletes the .tmp so it is
                    // never promoted, and so does a null hash, which fileMd5 gives for a path that
                    // is not a regular file.
                    if (md5 != null && !md5.isEmpty() && !md5.equals(Md5Hasher.fileMd5(tmpFile.getPath()))) {
                        tmpFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tmpFile.delete();
                }

                if (tmpFile.exists()) {
                    renamed = tmpFile.renameTo(new File(DownloadService.downloadPath + fileName));
                    SdkLog.e("DownLoadUtil", "\u89c6\u9891\u7f13\u5b58\u662f\u5426\u6210\u529f1:" + renamed);
                }
            }
            return true;
        }
        try {
            URL address = new URL(url);
            connection = address.openConnection();
            // Connecting may take up to 20 s and each read up to 30 s; a timeout throws and sends
            // control to the catch block.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(30000);
            connection.connect();
            input = connection.getInputStream();
            if (input == null) {
                throw new RuntimeException("stream is null");
            }

            if (!(new File(DownloadService.downloadPath)).exists()) {
                (new File(DownloadService.downloadPath)).mkdirs();
            }

            // Bytes go to the .tmp file in 1 KB chunks, so an interrupted transfer never sits
            // under the final name.
            output = new FileOutputStream(DownloadService.downloadPath + fileName + ".tmp");
            byte[] buffer = new byte[1024];

            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // a failed download leaves no partial file behind
            File tmpFile = new File(DownloadService.downloadPath + fileName + ".tmp");
            SdkLog.e("DownLoadUtil", "tmpFile:" + tmpFile);
            if (tmpFile.exists()) {
                SdkLog.e("DownLoadUtil", "delete-tmpFile:" + tmpFile);
                tmpFile.delete();
            }
        } finally {
            // Both streams are closed before hashing, so the .tmp holds every written byte when
            // its MD5 is computed.
            if (input != null) {
                try {
                    input.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            if (output != null) {
                try {
                    output.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            // Runs after success and after failure alike. After a failed download the catch block
            // has already removed the .tmp, so renamed stays false.
            File tmpFile = new File(DownloadService.downloadPath + fileName + ".tmp");
            if (tmpFile.exists()) {
                try {
                    SdkLog.e("DownLoadUtil", "f-Vmd5:" + Md5Hasher.fileMd5(tmpFile.getPath()));
                    if (md5 != null && !md5.isEmpty() && !md5.equals(Md5Hasher.fileMd5(tmpFile.getPath()))) {
                        tmpFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tmpFile.delete();
                }

                if (tmpFile.exists()) {
                    renamed = tmpFile.renameTo(new File(DownloadService.downloadPath + fileName));
                    SdkLog.e("DownLoadUtil", "\u89c6\u9891\u7f13\u5b58\u662f\u5426\u6210\u529f1:" + renamed);
                }
            }
        }
        SdkLog.e("DownLoadUtil", "\u89c6\u9891\u7f13\u5b58\u662f\u5426\u6210\u529f2-flag:" + renamed);
        return renamed;
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. Example with
     * base /data/dl: "../x" resolves to /data/x and is refused. /data/dl2/x is also refused,
     * because the prefix tested is /data/dl/ with the separator, not the bare /data/dl. An
     * IOException while resolving counts as outside.
     */
    private static boolean isInDownloadPath(String path) {
        try {
            String base = new File(DownloadService.downloadPath).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

}
