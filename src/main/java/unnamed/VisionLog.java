/*
 * Static helpers that format a message with String.format and log it under the tag Vision, but
 * only when that tag is loggable at the method's level. Each returns what the platform Log call
 * returns, or 0 when that level is disabled.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.util.Log;

public class VisionLog {
    public static int logDebug(String pattern, Object... args) {
        int n = 0;
        // Levels follow the android.util.Log constants: 2 is verbose, 3 debug, 4 info and 6 error.
        if (Log.isLoggable("Vision", 3)) {
            n = Log.d("Vision", String.format(pattern, args));
        }
        return n;
    }

    public static int logError(String pattern, Object... args) {
        int n = 0;
        if (Log.isLoggable("Vision", 6)) {
            n = Log.e("Vision", String.format(pattern, args));
        }
        return n;
    }

    @SuppressLint({"LogTagMismatch"})
    public static int logThrowable(Throwable throwable, String pattern, Object... args) {
        if (Log.isLoggable("Vision", 6)) {
            // When debug is also enabled, the full stack trace is logged. Otherwise only the
            // throwable's string form is added after a colon, as in message: java.io.IOException.
            if (Log.isLoggable("Vision", 3)) {
                return Log.e("Vision", String.format(pattern, args), throwable);
            }
            pattern = String.format(pattern, args);
            final String value = String.valueOf(throwable);
            return Log.e("Vision", new StringBuilder(String.valueOf(pattern).length() + 2 + value.length()).append(pattern).append(": ").append(value).toString());
        }
        return 0;
    }

    public static int logInfo(String s, Object... args) {
        int n = 0;
        if (Log.isLoggable("Vision", 4)) {
            n = Log.i("Vision", String.format(s, args));
        }
        return n;
    }

    public static int logVerbose(String s, Object... args) {
        int n = 0;
        if (Log.isLoggable("Vision", 2)) {
            n = Log.v("Vision", String.format(s, args));
        }
        return n;
    }
}
