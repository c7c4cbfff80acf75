/*
 * Resolves every font request to one typeface, ignoring weight, style and synthesis.
 */
package unnamed

import android.graphics.Typeface

class FixedTypefaceLoader(
    private val typeface: Typeface
) : TypefaceLoader {
    override fun resolve(weight: FontWeight, style: Int, synthesis: Int): Typeface {
        return typeface
    }
}
