/*
 * Inverts a 4x4 float matrix held as 16 values. The determinant is expanded into 2x2 minors of the
 * top row pair and the bottom row pair, and every cofactor is built from those same twelve minors.
 */
package unnamed

// Writes the inverse of this 4x4 matrix into [other]; returns false if the matrix is singular.
internal fun FloatArray.invertMatrix4(other: FloatArray): Boolean {
    // All 16 inputs are read into locals before anything is written, so [other] may be this same
    // array.
    val m00 = this[0]
    val m01 = this[1]
    val m02 = this[2]
    val m03 = this[3]
    val m10 = this[4]
    val m11 = this[5]
    val m12 = this[6]
    val m13 = this[7]
    val m20 = this[8]
    val m21 = this[9]
    val m22 = this[10]
    val m23 = this[11]
    val m30 = this[12]
    val m31 = this[13]
    val m32 = this[14]
    val m33 = this[15]

    // a0..a5 are the 2x2 minors of rows 0 and 1 over the column pairs 01, 02, 03, 12, 13 and 23,
    // in that order; b0..b5 are the same minors of rows 2 and 3.
    val a0 = (m00 * m11) - (m01 * m10)
    val a1 = (m00 * m12) - (m02 * m10)
    val a2 = (m00 * m13) - (m03 * m10)
    val a3 = (m01 * m12) - (m02 * m11)
    val a4 = (m01 * m13) - (m03 * m11)
    val a5 = (m02 * m13) - (m03 * m12)
    val b0 = (m20 * m31) - (m21 * m30)
    val b1 = (m20 * m32) - (m22 * m30)
    val b2 = (m20 * m33) - (m23 * m30)
    val b3 = (m21 * m32) - (m22 * m31)
    val b4 = (m21 * m33) - (m23 * m31)
    val b5 = (m22 * m33) - (m23 * m32)

    // Laplace expansion by complementary row pairs. For the identity matrix, a0 = 1 and b5 = 1 and
    // every other product is 0, so det = 1.
    val det =
        (a0 * b5) - (a1 * b4) + (a2 * b3) + (a3 * b2) - (a4 * b1) + (a5 * b0)

    // Only an exact zero counts as singular, and in that case [other] is left untouched. A tiny
    // non-zero determinant still inverts and can produce very large values.
    if (det == 0f) {
        return false
    }

    val invDet = 1.0f / det

    // Each entry is a cofactor of the transposed position multiplied by 1/det, written in the same
    // index order as the input.
    other[0] = ((m11 * b5) - (m12 * b4) + (m13 * b3)) * invDet
    other[1] = ((-m01 * b5) + (m02 * b4) - (m03 * b3)) * invDet
    other[2] = ((m31 * a5) - (m32 * a4) + (m33 * a3)) * invDet
    other[3] = ((-m21 * a5) + (m22 * a4) - (m23 * a3)) * invDet
    other[4] = ((-m10 * b5) + (m12 * b2) - (m13 * b1)) * invDet
    other[5] = ((m00 * b5) - (m02 * b2) + (m03 * b1)) * invDet
    other[6] = ((-m30 * a5) + (m32 * a2) - (m33 * a1)) * invDet
    other[7] = ((m20 * a5) - (m22 * a2) + (m23 * a1)) * invDet
    other[8] = ((m10 * b4) - (m11 * b2) + (m13 * b0)) * invDet
    other[9] = ((-m00 * b4) + (m01 * b2) - (m03 * b0)) * invDet
    other[10] = ((m30 * a4) - (m31 * a2) + (m33 * a0)) * invDet
    other[11] = ((-m20 * a4) + (m21 * a2) - (m23 * a0)) * invDet
    other[12] = ((-m10 * b3) + (m11 * b1) - (m12 * b0)) * invDet
    other[13] = ((m00 * b3) - (m01 * b1) + (m02 * b0)) * invDet
    other[14] = ((-m30 * a3) + (m31 * a1) - (m32 * a0)) * invDet
    other[15] = ((m20 * a3) - (m21 * a1) + (m22 * a0)) * invDet
    return true
}
