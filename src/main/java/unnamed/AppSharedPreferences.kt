package unnamed

import android.content.Context
import android.content.SharedPreferences

/** The app's main preferences file. */
fun appSharedPreferences(context: Context): SharedPreferences = AppPrefs.getPrefs(context)
