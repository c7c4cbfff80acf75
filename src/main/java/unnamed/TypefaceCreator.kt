/*
 * Wraps Typeface.create to derive, from a base typeface, one with the given weight and italic
 * flag.
 */
package unnamed

import android.graphics.Typeface

object TypefaceCreator {
    internal fun createTypeface(typeface: Typeface, finalFontWeight: Int, finalFontStyle: Boolean): Typeface {
        return Typeface.create(typeface, finalFontWeight, finalFontStyle)
    }
}
