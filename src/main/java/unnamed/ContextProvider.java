package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Provides the app's own preferences file, the one AppPrefs reads and writes.
 */
public final class ContextProvider {
  public SharedPreferences provideSharedPreferences(Context context) {
    return AppPrefs.getPrefs(context);
  }
}
