package cn.m4399.support;

import android.util.Log;

import java.util.Locale;

/**
 * Provide more logs to developer when running in debug mode. This kinds of log to consoles and does
 * not save to files.
 */
public class Logger {

    private static String tag;
    private static boolean debugEnabled;
    /**
     * Lower values print more: DEBUG in debug builds, VERBOSE when the tag is loggable, INFO
     * otherwise.
     */
    private static int logLevel;

    /**
     * Print a debug log, it will print if debug enabled.
     *
     * @param arg Any object.
     */
    public static void debug(Object arg) {
        if (debugEnabled) {
            String argument = "null";
            if (null != arg) {
                argument = arg.toString();
            }
            Log.i(tag, formatMessage("%s", argument));
        }
    }

    static void init(String name, boolean debug) {
        tag = name;
        // Debug output depends on the device log property for this tag, not on the debug flag; the
        // tag must therefore be set first.
        debugEnabled = Log.isLoggable(tag, Log.VERBOSE);
        setLevel(debug);
    }

    /**
     * Print a debug log, it can fill arguments to format the message and it will print if debug
     * enabled.
     *
     * @param msg  The message.
     * @param args The arguments.
     */
    public static void debug(String msg, Object... args) {
        if (debugEnabled) {
            Log.i(tag, formatMessage(msg, args));
        }
    }

    private static void setLevel(boolean debug) {
        // In a debug build the level is DEBUG even if the tag is loggable, so info is printed; in
        // release, info prints only when the tag is loggable.
        logLevel = (debug ? Log.DEBUG : (debugEnabled ? Log.VERBOSE : Log.INFO));
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Print a info log, it will print the info if the level is debug or lower.
     *
     * @param arg Any object.
     */
    public static void info(Object arg) {
        if (Log.DEBUG >= logLevel) {
            String argument = "null";
            if (null != arg) {
                argument = arg.toString();
            }
            Log.i(tag, formatMessage("%s", argument));
        }
    }

    /**
     * Print a info log, it will print the info if the level is debug or lower.
     *
     * @param msg  The message.
     * @param args The arguments.
     */
    public static void info(String msg, Object... args) {
        if (Log.DEBUG >= logLevel) {
            Log.i(tag, formatMessage(msg, args));
        }
    }

    /**
     * Print a error log, it will print the error.
     *
     * @param msg  The message.
     * @param args The arguments.
     */
    public static void error(String msg, Object... args) {
        Log.e(tag, formatMessage(msg, args));
    }

    /**
     * Print a log, it will print the log.
     *
     * @param msg  The message.
     * @param args The arguments.
     */
    public static void log(String msg, Object... args) {
        Log.i(tag, formatMessage(msg, args));
    }

    /**
     * Print a fatal log, it will print the error type by what a failure.
     *
     * @param msg  The message.
     * @param args The arguments.
     */
    public static void fatal(String msg, Object... args) {
        Log.wtf(tag, formatMessage(msg, args));
    }

    /**
     * Format message with thread id, calling class name and method.
     *
     * @param msg  The raw message.
     * @param args The formatting arguments.
     * @return The final formatted message.
     */
    private static String formatMessage(String msg, Object... args) {
        // A message without arguments is taken as it is, so a '%' in it is plain text.
        if (null != args && args.length > 0) {
            msg = String.format(Locale.US, msg, args);
        }

        // Frames 0 and 1 are formatMessage and the public logging method, so the search begins at
        // index 2.
        StackTraceElement[] callers = new Throwable().fillInStackTrace().getStackTrace();
        String called = "<unknown>";
        for (int i = 2; i < callers.length; i++) {
            // getClass() here is the class of StackTraceElement itself, never Logger, so the first
            // frame at index 2 is always taken.
            if (!callers[i].getClass().equals(Logger.class)) {
                final String fullClassName = callers[i].getClassName();
                final String simpleClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
                // Outer and inner class parts are dropped: for "a.b.Outer$Inner" with method run,
                // the result is "Inner.run".
                called = simpleClassName.substring(simpleClassName.lastIndexOf('$') + 1) + "." +
                        callers[i].getMethodName();
                break;
            }
        }
        return String.format(
                Locale.US,
                "[%d] %s: %s",
                Thread.currentThread().getId(),
                called,
                msg);
    }
}
