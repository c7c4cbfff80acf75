package unnamed

/**
 * A color space of type [Model.Oklab].
 */
class OklabColorSpace internal constructor(
    name: String,
    id: Int,
) : ColorSpace(name, Model.Oklab, id) {
    /**
     * Works in place: v is overwritten and returned. The input goes through rgbToLmsMatrix, then a
     * per-channel cube root, then lmsToLabMatrix, so the result is in Oklab coordinates.
     */
    @Suppress("NewApi")
    override fun fromXyz(v: FloatArray): FloatArray {
        // RGB to LMS.
        mul3x3Float3(rgbToLmsMatrix, v)

        // LMS' from applying non-linear function after LMS vector
        v[0] = fastCbrt(v[0])
        // Each channel gets its own cube root, so the channels must be split here, between the two
        // matrix steps.
        v[1] = fastCbrt(v[1])
        v[2] = fastCbrt(v[2])

        // LMS' to OKLAB
        mul3x3Float3(lmsToLabMatrix, v)

        return v
    }

    /**
     * Inverse of fromXyz, also in place. For example, Lab (1, 0, 0) gives LMS' (1, 1, 1), because
     * the first column of lmsToLabMatrix sums to about 1 and the other two to about 0; cubing
     * leaves it at (1, 1, 1).
     */
    @Suppress("NewApi")
    override fun toXyz(v: FloatArray): FloatArray {
        // Clamp to OkLab's gamut
        v[0] = v[0].coerceIn(0.0f, 1.0f)
        // These ranges match getMinValue and getMaxValue.
        v[1] = v[1].coerceIn(-0.5f, 0.5f)
        v[2] = v[2].coerceIn(-0.5f, 0.5f)

        mul3x3Float3(labToLmsMatrix, v)
        // Cube to undo the cube root applied in fromXyz
        v[0] = v[0] * v[0] * v[0]
        v[1] = v[1] * v[1] * v[1]
        v[2] = v[2] * v[2] * v[2]

        mul3x3Float3(lmsToRgbMatrix, v)
        return v
    }

    // Clamps to the gamut, goes back to LMS, cubes and returns the second row (Y) of the inverse transform.
    @Suppress("NewApi")
    override fun getLuminance(r: Float, g: Float, b: Float): Float {
        // Same clamp and LMS step as toXyz, so luminance agrees with a toXyz round trip. The
        // input is not mutated.
        val vr = r.coerceIn(0.0f, 1.0f)
        val vg = g.coerceIn(-0.5f, 0.5f)
        val vb = b.coerceIn(-0.5f, 0.5f)

        val l = vr * labToLmsMatrix[0] + vg * labToLmsMatrix[3] + vb * labToLmsMatrix[6]
        val m = vr * labToLmsMatrix[1] + vg * labToLmsMatrix[4] + vb * labToLmsMatrix[7]
        val s = vr * labToLmsMatrix[2] + vg * labToLmsMatrix[5] + vb * labToLmsMatrix[8]

        val l_ = l * l * l
        val m_ = m * m * m
        val s_ = s * s * s

        return l_ * lmsToRgbMatrix[1] + m_ * lmsToRgbMatrix[4] + s_ * lmsToRgbMatrix[7]
    }

    @Suppress("NewApi")
    override fun getMinValue(component: Int) =
        if (component == 0) 0.0f else -0.5f

    @Suppress("NewApi")
    override fun getMaxValue(component: Int) =
        if (component == 0) 1.0f else 0.5f

    /**
     * Only the first two output components are packed; the third is computed nowhere here.
     */
    @Suppress("NewApi")
    override fun pack(r: Float, g: Float, b: Float): Long {
        val vr = r.coerceIn(0.0f, 1.0f)
        val vg = g.coerceIn(-0.5f, 0.5f)
        val vb = b.coerceIn(-0.5f, 0.5f)

        val l = vr * labToLmsMatrix[0] + vg * labToLmsMatrix[3] + vb * labToLmsMatrix[6]
        val m = vr * labToLmsMatrix[1] + vg * labToLmsMatrix[4] + vb * labToLmsMatrix[7]
        val s = vr * labToLmsMatrix[2] + vg * labToLmsMatrix[5] + vb * labToLmsMatrix[8]

        val l_ = l * l * l
        val m_ = m * m * m
        val s_ = s * s * s

        // The first component's raw float bits go in the high 32 bits and the second's in the low
        // 32.
        return (l_ * lmsToRgbMatrix[0] + m_ * lmsToRgbMatrix[3] + s_ * lmsToRgbMatrix[6]).toRawBits()
            .toLong() shl 32 or
            ((l_ * lmsToRgbMatrix[1] + m_ * lmsToRgbMatrix[4] + s_ * lmsToRgbMatrix[7]).toRawBits()
                .toLong() and 0xffffffffL)
    }

    /**
     * Same math as fromXyz without mutating anything, and without clamping.
     */
    @Suppress("NewApi")
    override fun convert(
        x: Float,
        y: Float,
        z: Float,
        alpha: Float,
        colorSpace: ColorSpace,
    ): Long {
        val l = rgbToLmsMatrix[0] * x + rgbToLmsMatrix[3] * y + rgbToLmsMatrix[6] * z
        val m = rgbToLmsMatrix[1] * x + rgbToLmsMatrix[4] * y + rgbToLmsMatrix[7] * z
        val s = rgbToLmsMatrix[2] * x + rgbToLmsMatrix[5] * y + rgbToLmsMatrix[8] * z

        val l_ = fastCbrt(l)
        val m_ = fastCbrt(m)
        val s_ = fastCbrt(s)

        // LMS to OKLAB
        return ColorPacker.pack(
            lmsToLabMatrix[0] * l_ + lmsToLabMatrix[3] * m_ + lmsToLabMatrix[6] * s_,
            lmsToLabMatrix[1] * l_ + lmsToLabMatrix[4] * m_ + lmsToLabMatrix[7] * s_,
            lmsToLabMatrix[2] * l_ + lmsToLabMatrix[5] * m_ + lmsToLabMatrix[8] * s_,
            alpha,
            colorSpace,
        )
    }

    /**
     * Matrices are column-major: output i is [i]*x + [i+3]*y + [i+6]*z, as in convert.
     */
    companion object {
        internal val rgbToLmsMatrix: FloatArray
        internal val lmsToRgbMatrix: FloatArray
        /**
         * Must stay declared above the init block. Initializers run in textual order, and line 157
         * reads it.
         */
        private val lmsToLabMatrix =
            floatArrayOf(
                0.2104542553f,
                1.9779984951f,
                0.0259040371f,
                0.7936177850f,
                -2.4285922050f,
                0.7827717662f,
                -0.0040720468f,
                0.4505937099f,
                -0.8086757660f,
            )
        internal val labToLmsMatrix: FloatArray

        init {
            val whitePoints = WhitePoints

            // The fixed matrix is combined with a Bradford adaptation between the D50 and D65
            // white points.
            rgbToLmsMatrix =
                mul3x3(
                    floatArrayOf(
                        0.818933f,
                        0.032984544f,
                        0.0482003f,
                        0.36186674f,
                        0.9293119f,
                        0.26436627f,
                        -0.12885971f,
                        0.03614564f,
                        0.6338517f,
                    ),
                    chromaticAdaptation(
                        Adaptation.Bradford.transform,
                        whitePoints.illuminantD50.toXyz(),
                        whitePoints.illuminantD65.toXyz(),
                    ),
                )

            // Needs rgbToLmsMatrix, so it must stay after that assignment.
            lmsToRgbMatrix = inverse3x3(rgbToLmsMatrix)
            labToLmsMatrix = inverse3x3(lmsToLabMatrix)
        }
    }
}
