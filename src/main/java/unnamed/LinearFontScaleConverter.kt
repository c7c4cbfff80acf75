package unnamed

/**
 * Inverse pair: with fontScale 1.5, dp(10f) is 15f and sp(15f) is 10f.
 */
internal data class LinearFontScaleConverter(val fontScale: Float) : FontScaleConverter {

    override fun sp(dp: Float): Float {
        return dp / fontScale
    }

    override fun dp(sp: Float): Float {
        return sp * fontScale
    }
}
