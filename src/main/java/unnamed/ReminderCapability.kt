package unnamed

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * Whether this device lets the app post its reminder: the reminder is a notification, so it can
 * only be shown while the user allows the app's notifications.
 */
class ReminderCapability private constructor(private val context: Context) {
    companion object {
        fun from(context: Context): ReminderCapability = ReminderCapability(context.applicationContext)
    }

    fun isEnabled(): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()
}
