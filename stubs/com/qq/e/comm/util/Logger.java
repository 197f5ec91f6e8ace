/*
 * Stand-in for the QQ ad network SDK (an ad service that is not here): its log.
 */
package com.qq.e.comm.util;

public class Logger {
    public static void error(String message) {
        android.util.Log.e("gdt", message);
    }
}
