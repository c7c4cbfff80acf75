package com.rendania.frame.util;

/**
 * Short logging calls for app code; everything goes through AppLog. Calls without a tag log under
 * "App".
 */
public class Logger {
    public static final String DEFAULT_TAG = "App";

    public static void debug(String tag, String message) {
        AppLog.debug(tag, message);
    }

    public static void info(String tag, String message) {
        AppLog.info(tag, message);
    }

    public static void log(String message) {
        AppLog.info(DEFAULT_TAG, message);
    }

    public static void log(String tag, String message) {
        AppLog.info(tag, message);
    }

    public static void logWithTag(String tag, String message) {
        AppLog.info(tag, message);
    }

    public static void warn(String tag, String message) {
        AppLog.warn(tag, message);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        AppLog.warnThrowable(tag, message, throwable);
    }

    public static void error(String message) {
        AppLog.error(DEFAULT_TAG, message);
    }

    public static void error(String tag, String message) {
        AppLog.error(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        AppLog.errorThrowable(tag, message, throwable);
    }

    public static void logError(String message) {
        AppLog.error(DEFAULT_TAG, message);
    }

    public static void logException(String tag, String message, Throwable throwable) {
        AppLog.errorThrowable(tag, message, throwable);
    }

    /** Logs the message and reports it as a failed assertion, so it reaches crash reporting. */
    public static void reportError(String message) {
        AppLog.assertFail(message);
    }
}
