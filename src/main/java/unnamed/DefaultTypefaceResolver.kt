/*
 * Turns a Compose font weight, style and optional generic family name into a platform Typeface,
 * with both resolve overloads funnelling into createTypeface.
 */
package unnamed

import android.graphics.Typeface
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.GenericFontFamily

internal class DefaultTypefaceResolver : TypefaceResolver {
    override fun resolve(fontWeight: FontWeight, fontStyle: FontStyle): Typeface =
        createTypeface(null, fontWeight, fontStyle)

    override fun resolve(
        name: GenericFontFamily,
        fontWeight: FontWeight,
        fontStyle: FontStyle
    ): Typeface = createTypeface(name.name, fontWeight, fontStyle)

    fun createTypeface(genericFontFamily: String?, fontWeight: FontWeight, fontStyle: FontStyle): Typeface {
        // Normal weight, normal style and no family name short-circuit to Typeface.DEFAULT;
        // otherwise the named family (or DEFAULT when null) is rebuilt with the numeric weight,
        // e.g. 700, and italic only for FontStyle.Italic.
        if (fontStyle == FontStyle.Normal && fontWeight == FontWeight.Normal && genericFontFamily.isNullOrEmpty()) {
            return Typeface.DEFAULT
        }
        return Typeface.create(
            if (genericFontFamily == null) Typeface.DEFAULT else Typeface.create(
                genericFontFamily,
                0
            ), fontWeight.weight, fontStyle == FontStyle.Italic
        )
    }
}
