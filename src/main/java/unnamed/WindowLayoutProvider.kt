/*
 * Builds a provider of window layout info flows for an activity. create takes the backend from the
 * window extensions layout component when it can be loaded, otherwise from wg7.c.a(context), wraps
 * it with b99.a in x69 and hands it to the replaceable factory.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.window.extensions.layout.WindowLayoutComponent

interface WindowLayoutProvider {
    fun windowLayoutInfoFlow(activity: Activity): ur2<w89>

    companion object {
        val debugEnabled = false
        // A var, so a different factory can be assigned before create runs.
        var factory: w69 = bb2.a
        val tag = WindowLayoutProvider::class.simpleName

        @JvmStatic
        fun create(context: Context): WindowLayoutProvider {
            val x = x69(b99.a, createLayoutComponent(context))
            return factory.a(x)
        }

        fun createLayoutComponent(context: Context): o69 {
            var provider: o69? = null
            try {
                val component: WindowLayoutComponent? = z07.a.m()
                if (component != null) {
                    provider = vi2(component)
                }
            } catch (e: Throwable) {
                // Ignore exceptions that can occur when the extensions fail to load.
                if (debugEnabled) {
                    Log.d(tag, "Failed to load WindowExtensions")
                }
            }
            // Reached with null when no component was returned or loading threw.
            return provider ?: wg7.c.a(context)
        }
    }
}
