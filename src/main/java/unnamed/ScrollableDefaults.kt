package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.LayoutDirection

/** Defaults for scrollable components. */
object ScrollableDefaults {
    /**
     * The default [FlingBehavior], remembered until the decay spec changes.
     */
    @Composable
    fun flingBehavior(): FlingBehavior {
        val flingSpec = rememberFlingDecay()
        return remember(flingSpec) {
            DecayFlingBehavior(flingSpec)
        }
    }

    /**
     * @return effect instance for overscroll handling
     */
    @Composable fun overscrollEffect(): OverscrollEffect? = rememberOverscroll()

    /**
     * Final reverse flag for scroll input: the opposite of [reverseScrolling], except in
     * right-to-left layouts that are not vertical.
     */
    fun c(
        layoutDirection: LayoutDirection,
        orientation: Orientation,
        reverseScrolling: Boolean,
    ): Boolean {
        // With reverseScrolling false, this gives true in a left-to-right layout and false in a
        // right-to-left horizontal one.
        return if (layoutDirection == LayoutDirection.Rtl && orientation != Orientation.Vertical) {
            reverseScrolling
        } else {
            !reverseScrolling
        }
    }
}
