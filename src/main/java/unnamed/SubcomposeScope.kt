package unnamed

import androidx.compose.runtime.Composable

interface SubcomposeScope : x15 {
    /**
     * Subcomposes [content] under the given [slotId] and returns the resulting [t15] list.
     */
    fun subcompose(slotId: Any?, content: @Composable () -> Unit): List<t15>
}
