/*
 * A hook that can rewrite Compose font family, weight, style and synthesis values. Each default
 * returns its argument unchanged, so noOp leaves fonts exactly as they were given.
 */
package unnamed

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

interface FontResolverHook {
    fun resolveFontFamily(fontFamily: FontFamily): FontFamily = fontFamily

    fun resolveFontWeight(fontWeight: FontWeight): FontWeight = fontWeight

    fun resolveFontStyle(fontStyle: Int): Int = fontStyle

    fun resolveFontSynthesis(fontSynthesis: Int): Int = fontSynthesis

    companion object {
        val noOp: FontResolverHook =
            object : FontResolverHook {}
    }
}
