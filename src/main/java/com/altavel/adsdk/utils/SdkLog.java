/*
 * Static logging helpers that forward to android.util.Log only while AdConstants.debugEnabled is
 * true, so every call here except writeToFile is silent when it is off. The one-argument overloads
 * log under LOG_TAG, while the others use the caller's title or tag. The exception-taking variants
 * put the exception's text before the message, and the w and e three-argument forms add one entry
 * per stack frame.
 */
package com.altavel.adsdk.utils;

import android.util.Log;

import com.altavel.adsdk.AdConstants;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkLog {
    /**
     * Tag for the overloads that take no tag, and for e(String, Throwable), which logs under it
     * whatever title is passed.
     */
    public static final String LOG_TAG = "JMob_SDK_LOG";

    public static void d(String msg) {
        if (AdConstants.debugEnabled) Log.d(LOG_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (AdConstants.debugEnabled) Log.d(tag, msg);
    }

    public static void w(String msg) {
        if (AdConstants.debugEnabled) Log.w(LOG_TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (AdConstants.debugEnabled) Log.w(tag, msg);
    }

    public static void e(String msg) {
        if (AdConstants.debugEnabled) Log.e(LOG_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (AdConstants.debugEnabled) Log.e(tag, msg);
    }

    public static void i(String msg) {
        if (AdConstants.debugEnabled) Log.i(LOG_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (AdConstants.debugEnabled) Log.i(tag, msg);
    }

    public static void v(String msg) {
        if (AdConstants.debugEnabled) Log.v(LOG_TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (AdConstants.debugEnabled) Log.v(tag, msg);
    }

    /**
     * Builds the message as exception text, then the message in brackets, e.g.
     * "java.io.IOException: boom:  [retry]", with title as the tag. inputExcept must be non-null
     * while debug is on, because toString is called on it.
     */
    public static void v(String title, String msg, Exception inputExcept) {
        if (AdConstants.debugEnabled)
            Log.v(title, inputExcept.toString() + ":  [" + msg + "]");
    }

    public static void i(String title, String msg, Exception inputExcept) {
        if (AdConstants.debugEnabled)
            Log.i(title, inputExcept.toString() + ":  [" + msg + "]");
    }

    public static void w(String title, Throwable inputExcept) {
        if (AdConstants.debugEnabled) Log.w(title, inputExcept);
    }

    /**
     * Renders the full printStackTrace output, including any "Caused by" sections, into one
     * string, so the trace lands in a single entry under LOG_TAG, prefixed by title and "-->".
     */
    public static void e(String title, Throwable e) {
        if (AdConstants.debugEnabled) {
            StringWriter sw;
            sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            Log.e(LOG_TAG, title + "-->" + sw.toString());
        }
    }

    public static void d(String title, String msg, Exception inputExcept) {
        if (AdConstants.debugEnabled)
            Log.d(title, inputExcept.toString() + ":  [" + msg + "]");
    }

    public static void w(String title, String msg, Exception inputExcept) {
        if (AdConstants.debugEnabled) {
            Log.w(title, inputExcept.toString() + ":  [" + msg + "]");
            // Only the top exception's own frames are written, each as a separate entry; causes
            // are not followed.
            StackTraceElement[] stack = inputExcept.getStackTrace();
            for (StackTraceElement s : stack) {
                Log.w(title, "        at\t " + s.toString());
            }
        }
    }

    public static void e(String title, String msg, Exception inputExcept) {
        if (AdConstants.debugEnabled) {
            Log.e(title, inputExcept.toString() + ":  [" + msg + "]");
            StackTraceElement[] stack = inputExcept.getStackTrace();
            for (StackTraceElement s : stack) {
                Log.e(title, "        at\t " + s.toString());
            }
        }
    }

    /**
     * Runs even when debugging is off. The true flag appends, so repeated calls accumulate in the
     * file. No newline is added, and the platform default charset is used. Failures are printed,
     * not thrown.
     */
    public static void writeToFile(String file, String msg) {
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file, true)));
            out.write(msg);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // out stays null when opening the stream failed, so there is nothing to close.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
