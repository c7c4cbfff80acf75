package unnamed;

import android.os.Looper;

public final class MainThreadUtil {
    /**
     * Checks if we are currently running on the main thread.
     */
    public static boolean isOnMainThread() {
        // myLooper is null on threads without a looper, which then compare unequal and return
        // false.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
