/*
 * Thin wrappers over android.util.Log that prefix every tag with "TRuntime.". Each one writes only
 * when Log.isLoggable allows that level for the prefixed tag, so String.format is skipped when the
 * level is off.
 */
package unnamed;

import android.util.Log;

public final class RuntimeLogger {

    /**
     * Example: "Camera" becomes "TRuntime.Camera", and isLoggable checks this full tag rather than
     * the caller's.
     */
    public static String runtimeTag(String tag) {
        return "TRuntime." + tag;
    }

    public static void logInfo(String tag, String msg, Object arg) {
        tag = runtimeTag(tag);
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format(msg, arg));
        }
    }

    public static void logDebug(String tag, String msg, Object arg) {
        tag = runtimeTag(tag);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(msg, arg));
        }
    }

    public static void logDebugArgs(String tag, String msg, Object... args) {
        tag = runtimeTag(tag);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(msg, args));
        }
    }

    public static void logWarn(String tag, String msg, Object arg) {
        tag = runtimeTag(tag);
        if (Log.isLoggable(tag, Log.WARN)) {
            Log.w(tag, String.format(msg, arg));
        }
    }

    public static void logError(String tag, String msg, Throwable e) {
        tag = runtimeTag(tag);
        if (Log.isLoggable(tag, Log.ERROR)) {
            // The message is passed unformatted, with the throwable supplying its stack trace.
            Log.e(tag, msg, e);
        }
    }
}
