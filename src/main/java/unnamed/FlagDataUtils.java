/*
 * Reads a string flag from SharedPreferences through a PreferenceReader run by SafeCall, falling
 * back to str2 on any exception. A null exception message is logged as the text "null".
 */
package unnamed;

import android.content.SharedPreferences;
import android.util.Log;

public final class FlagDataUtils extends TypedFlag<String> {
    public static String getFlagValue(SharedPreferences sharedPreferences, String str , String str2) {
        try {
            return SafeCall.call(new PreferenceReader(sharedPreferences, str, str2));
        } catch (Exception e) {
            String valueOf = String.valueOf(e.getMessage());
            Log.w("FlagDataUtils", valueOf.length() != 0 ? "Flag value not available, returning default: ".concat(valueOf) : new String("Flag value not available, returning default: "));
            return str2;
        }
    }
}
