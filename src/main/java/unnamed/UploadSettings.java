package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** How long the uploader stays up once its queues are empty. */
public final class UploadSettings {
    private static final String PREFS = "upload_settings";
    private static final String KEY_PERSISTENT = "persistent";
    private static final String KEY_TIMEOUT_FOR_MORE_UPLOADS = "timeout_for_more_uploads";

    private UploadSettings() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** A persistent uploader keeps waiting for work instead of winding down when idle. */
    public static boolean isPersistent(Context context) {
        return prefs(context).getBoolean(KEY_PERSISTENT, false);
    }

    /** Milliseconds to wait for more uploads once the queues are empty; 0 stops at once. */
    public static long getTimeoutForMoreUploads(Context context) {
        return prefs(context).getLong(KEY_TIMEOUT_FOR_MORE_UPLOADS, UploadManager.LONG_FIVE_MINUTES);
    }
}
