/*
 * Resolves the nearest ComponentActivity2 from inside a composable by trying three sources in turn
 * and returning the first non-null one. It checks the composition local, then the current view's
 * activity() result, then the LocalContext wrapper chain, and gives null if none yields one.
 */
package unnamed

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView

object ActivityLocator {
    /**
     * The default factory returns null, so without a provider the lookup falls through to the view
     * and then the context.
     */
    private val localActivity: ProvidableCompositionLocal<ComponentActivity2?> =
        compositionLocalOf(defaultFactory = DefaultActivityProvider)

    private object DefaultActivityProvider : () -> ComponentActivity2? {
        override fun invoke() = null
    }

    @Composable
    fun findActivity(): ComponentActivity2? {
        return localActivity.current ?: LocalView.current.activity() ?: run {
            // Unwrap the ContextWrapper chain until a matching owner turns up
            var context: Context = LocalContext.current
            // Each step moves to baseContext, and the loop ends at the first context that is not a
            // ContextWrapper, which gives null.
            while (context is ContextWrapper) {
                if (context is ComponentActivity2) return context
                context = context.baseContext
            }
            null
        }
    }
}
