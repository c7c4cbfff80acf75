/*
 * A nested-scroll connection that hands scroll and fling left over by children to ScrollingLogic
 * while enabled. While disabled it reports zero consumed.
 */
package unnamed

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

class ScrollableNestedScrollConnection(
    private val scrollingLogic: ScrollingLogic,
    private var enabled: Boolean,
) : NestedScrollConnection {
    /**
     * Reports the result of scrollingLogic.r on the leftover offset as the amount this connection
     * consumed.
     */
    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource,
    ): Offset = if (enabled) scrollingLogic.r(available) else Offset.Zero

    /**
     * Takes effect from the next post-scroll or post-fling callback.
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override suspend fun onPostFling(
        consumed: Velocity,
        available: Velocity,
    ): Velocity =
        if (enabled) {
            val remaining = scrollingLogic.n(available)
            // n's result is treated as the velocity still left, so the consumed amount is
            // available minus it. For example, available 100 with 30 left reports 70.
            available.minus(remaining)
        } else {
            Velocity.Zero
        }
}
