package unnamed

import android.content.Context

/**
 * The OS account type under which the app keeps its user: the app's package name, so that debug
 * and release installs keep separate accounts.
 */
object AccountTypes {
    @JvmStatic
    fun accountType(context: Context): String = context.packageName
}
