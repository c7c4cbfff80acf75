/*
 * Lists CIE illuminant white points as xy chromaticity pairs and derives the XYZ coordinates of
 * D65 from its pair.
 */
package unnamed

import androidx.compose.ui.graphics.colorspace.WhitePoint

// Chromaticity coordinates of standard white points.
object WhitePoints {
    val ILLUMINANT_A = WhitePoint(0.44757f, 0.40745f)

    val ILLUMINANT_B = WhitePoint(0.34842f, 0.35161f)

    val ILLUMINANT_C = WhitePoint(0.31006f, 0.31616f)

    val ILLUMINANT_D50 = WhitePoint(0.34567f, 0.35850f)

    val ILLUMINANT_D55 = WhitePoint(0.33242f, 0.34743f)

    val ILLUMINANT_D60 = WhitePoint(0.32168f, 0.33767f)

    /**
     * D65_XYZ scales this pair to Y = 1: X = 0.31271 / 0.32902 ≈ 0.9504 and Z = (1 − 0.31271 −
     * 0.32902) / 0.32902 ≈ 1.0889.
     */
    val ILLUMINANT_D65 = WhitePoint(0.31271f, 0.32902f)

    val ILLUMINANT_D75 = WhitePoint(0.29902f, 0.31485f)

    val ILLUMINANT_E = WhitePoint(0.33333f, 0.33333f)

    /** CIE XYZ coordinates of the reference white. */
    val D65_XYZ = floatArrayOf(
        ILLUMINANT_D65.x / ILLUMINANT_D65.y,
        1.0f,
        (1f - ILLUMINANT_D65.x - ILLUMINANT_D65.y) / ILLUMINANT_D65.y
    )
}
