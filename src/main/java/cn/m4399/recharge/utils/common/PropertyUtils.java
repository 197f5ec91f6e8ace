/*
 * Wraps java.util.Properties around one file. The constructor loads the file once if it exists,
 * reads come from memory, and setProperty changes memory first and then rewrites the whole file.
 */
package cn.m4399.recharge.utils.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import cn.m4399.support.Logger;

/**
 * A properties file in a folder of the app's own; each set is written at once.
 */
public class PropertyUtils {
    private final File file;
    private final Properties properties = new Properties();

    public PropertyUtils(Context context, String dir, String name) {
        // getDir creates the folder when it is missing, so the file's parent exists even when the
        // file does not.
        file = new File(context.getDir(dir, Context.MODE_PRIVATE), name);
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (Exception e) {
                // A failed read is logged and leaves the set empty or partly loaded, so
                // getProperty returns the defaults for the missing keys.
                Logger.error("Read properties failed: %s", file);
            }
        }
    }

    public String getProperty(String key, String defaults) {
        return properties.getProperty(key, defaults);
    }

    public void setProperty(String key, String value) {
        properties.setProperty(key, value);
        // Opening the stream truncates the file, and store writes every key. If the write fails,
        // it is logged, but this object still returns the new value.
        try (FileOutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (Exception e) {
            Logger.error("Write properties failed: %s", file);
        }
    }
}
