package unnamed

import androidx.compose.ui.unit.fontscaling.FontScaleConverter

/**
 * Inverse pair: with fontScale 1.5, convertSpToDp(10f) is 15f and convertDpToSp(15f) is 10f.
 */
internal data class LinearFontScaleConverter(val fontScale: Float) : FontScaleConverter {

    override fun convertDpToSp(dp: Float): Float {
        return dp / fontScale
    }

    override fun convertSpToDp(sp: Float): Float {
        return sp * fontScale
    }
}
