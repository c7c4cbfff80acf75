/*
 * Holds the four radio button colors and picks one from the selected and enabled flags, returning
 * it as Compose State. Equality and hashing both cover exactly those four colors.
 */
package unnamed

import androidx.compose.ui.graphics.Color
import androidx.compose.animation.animateColorAsState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

class RadioButtonColors(
    val selectedColor: Color,
    val selectedDisabledColor: Color,
    val unselectedColor: Color,
    val unselectedDisabledColor: Color
) {
    @Composable
    fun radioColor(selected: Boolean, enabled: Boolean): State<Color> {
        // Each flag pair maps to one color; for example, selected false and enabled true gives
        // unselectedColor, and the else branch covers only unselected and disabled.
        val targetValue = when {
            selected && enabled -> selectedColor
            selected && !enabled -> selectedDisabledColor
            !selected && enabled -> unselectedColor
            else -> unselectedDisabledColor
        }
        // Only an enabled button animates toward its color, with a 100 ms tween. A disabled one
        // takes the new target at once through rememberUpdatedState.
        return if (enabled) {
            animateColorAsState(targetValue, tween(100))
        } else {
            rememberUpdatedState(targetValue)
        }
    }


    /**
     * Two instances are equal only when all four colors match pairwise, in step with hashCode
     * below.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is RadioButtonColors) {
            return false
        }
        if (selectedColor != other.selectedColor) return false
        if (selectedDisabledColor != other.selectedDisabledColor) return false
        if (unselectedColor != other.unselectedColor) return false
        if (unselectedDisabledColor != other.unselectedDisabledColor)
            return false
        return true
    }

    /**
     * Combines the same four fields in the same order as equals, using the usual multiply-by-31
     * scheme.
     */
    override fun hashCode(): Int {
        var result = selectedColor.hashCode()
        result = 31 * result + selectedDisabledColor.hashCode()
        result = 31 * result + unselectedColor.hashCode()
        result = 31 * result + unselectedDisabledColor.hashCode()
        return result
    }
}
