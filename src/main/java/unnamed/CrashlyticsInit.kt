package unnamed

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.rendania.frame.util.AppLog

/**
 * Tags crash reports with the application class that started the process. Does nothing while
 * Crashlytics is off, or before ClientApplication has decided whether it is on.
 */
fun initCrashlytics(applicationName: String?) {
    if (AppLog.crashlyticsEnabled == true) {
        FirebaseCrashlytics.getInstance().setCustomKey("Application", applicationName ?: "unknown")
    }
}
