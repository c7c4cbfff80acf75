package unnamed

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

/**
 * Returns the string resource [id] from the current context. The configuration is read so that
 * callers recompose when it changes.
 */
@Composable
@ReadOnlyComposable
fun getStringResource(@StringRes id: Int): String {
    // This is read only so that callers recompose on configuration changes. Without it, returned
    // strings could stay stale.
    LocalConfiguration.current
    val context = LocalContext.current
    return context.resources.getString(id)
}
