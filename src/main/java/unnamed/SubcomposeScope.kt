package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope

interface SubcomposeScope : MeasureScope {
    /**
     * Subcomposes [content] under the given [slotId] and returns the resulting [Measurable] list.
     */
    fun subcompose(slotId: Any?, content: @Composable () -> Unit): List<Measurable>
}
