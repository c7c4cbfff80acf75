/*
 * Keeps a matrix as one row-major DoubleArray. The public constructors accept float or double
 * values in row- or column-major order and convert them to row-major through the private
 * converting constructor. mult, scale and transpose each return a new matrix and never write to
 * the receiver's array, and determinant and svd work on copies. svd runs one-sided Jacobi
 * rotations on a copy, then splits the result into U, the singular values and V inside an Svd.
 */
package unnamed

import kotlin.math.abs
import kotlin.math.sqrt

/**
 * A small dense matrix of doubles, stored row-major, with the operations face alignment needs:
 * products, scaling, transpose, determinant and a singular value decomposition.
 */
class DenseMatrix private constructor(val numRows: Int, val numCols: Int, private val data: DoubleArray) {

    /**
     * Widening makes a new array, so no further copy is needed.
     */
    constructor(numRows: Int, numCols: Int, rowMajor: Boolean, values: FloatArray) :
        this(numRows, numCols, DoubleArray(values.size) { values[it].toDouble() }, rowMajor)

    /**
     * Copies the values so later writes by the caller do not reach this matrix.
     */
    constructor(numRows: Int, numCols: Int, rowMajor: Boolean, values: DoubleArray) :
        this(numRows, numCols, values.copyOf(), rowMajor)

    /**
     * Column-major input is reordered. For a 2x3 matrix, row-major slot 1 is row 0, column 1,
     * which column-major stores at 1*2+0 = 2.
     */
    private constructor(numRows: Int, numCols: Int, values: DoubleArray, rowMajor: Boolean) :
        this(numRows, numCols, if (rowMajor) values else DoubleArray(numRows * numCols) { values[(it % numCols) * numRows + it / numCols] })

    init {
        require(data.size == numRows * numCols) { "Expected ${numRows * numCols} values but got ${data.size}" }
    }

    /** The element at a row-major [index]. */
    fun get(index: Int): Double = data[index]

    /**
     * Only the flat index is bounds-checked, so a column past numCols reads the next row instead
     * of failing.
     */
    fun get(row: Int, col: Int): Double = data[row * numCols + col]

    fun mult(other: DenseMatrix): DenseMatrix {
        // For example, a 3x2 matrix times a 2x4 matrix gives a 3x4 matrix; a 3x2 matrix times a
        // 3x2 matrix fails here.
        require(numCols == other.numRows) { "Inner dimensions differ: $numCols and ${other.numRows}" }
        val out = DoubleArray(numRows * other.numCols)
        for (r in 0 until numRows) {
            for (c in 0 until other.numCols) {
                var sum = 0.0
                for (k in 0 until numCols) {
                    sum += get(r, k) * other.get(k, c)
                }
                out[r * other.numCols + c] = sum
            }
        }
        return DenseMatrix(numRows, other.numCols, out)
    }

    fun scale(factor: Double): DenseMatrix = DenseMatrix(numRows, numCols, DoubleArray(data.size) { data[it] * factor })

    /**
     * Output slot it is row it / numRows, column it % numRows of the result, taken from source
     * (column, row). In a 2x3 to 3x2 transpose, slot 1 reads get(1, 0).
     */
    fun transpose(): DenseMatrix =
        DenseMatrix(numCols, numRows, DoubleArray(data.size) { get(it % numRows, it / numRows) })

    /**
     * The result is the product of the pivots, negated once per row swap. For [[0,2],[3,1]], rows
     * swap (det -1), the pivot 3 gives -3, and the pivot 2 gives -6, which equals 0*1 - 2*3.
     */
    fun determinant(): Double {
        require(numRows == numCols) { "Determinant needs a square matrix" }
        // Gaussian elimination with partial pivoting on a copy.
        val a = data.copyOf()
        val n = numRows
        var det = 1.0
        for (col in 0 until n) {
            var pivot = col
            for (r in col + 1 until n) {
                if (abs(a[r * n + col]) > abs(a[pivot * n + col])) pivot = r
            }
            // The largest entry at or below the diagonal is exactly zero, so the column has no
            // pivot and the matrix is singular. Very small pivots still pass.
            if (a[pivot * n + col] == 0.0) return 0.0
            if (pivot != col) {
                for (c in 0 until n) {
                    val t = a[col * n + c]; a[col * n + c] = a[pivot * n + c]; a[pivot * n + c] = t
                }
                det = -det
            }
            det *= a[col * n + col]
            for (r in col + 1 until n) {
                val f = a[r * n + col] / a[col * n + col]
                for (c in col until n) a[r * n + c] -= f * a[col * n + c]
            }
        }
        return det
    }

    /**
     * Singular value decomposition of this matrix (rows >= columns): this = U * W * V^T, with W
     * diagonal. Computed with one-sided Jacobi rotations.
     */
    fun svd(): Svd {
        // Wide matrices are rejected because U is kept with the input's shape.
        require(numRows >= numCols) { "SVD needs at least as many rows as columns" }
        val m = numRows
        val n = numCols
        val u = data.copyOf()
        // V starts as the identity and receives the same rotations as U's columns, so U*W*V^T
        // keeps equal to the input.
        val v = DoubleArray(n * n) { if (it / n == it % n) 1.0 else 0.0 }
        // Runs at most 60 sweeps over all column pairs and stops early after a sweep with no
        // rotation.
        for (sweep in 0 until 60) {
            var rotated = false
            for (p in 0 until n - 1) {
                for (q in p + 1 until n) {
                    var alpha = 0.0
                    var beta = 0.0
                    var gamma = 0.0
                    for (i in 0 until m) {
                        alpha += u[i * n + p] * u[i * n + p]
                        beta += u[i * n + q] * u[i * n + q]
                        gamma += u[i * n + p] * u[i * n + q]
                    }
                    // Skips pairs whose columns are already orthogonal to within a relative 1e-15.
                    // The gamma == 0.0 test also covers zero columns, where alpha*beta is 0.
                    if (abs(gamma) <= 1e-15 * sqrt(alpha * beta) || gamma == 0.0) continue
                    rotated = true
                    // zeta and t pick the rotation that makes columns p and q orthogonal. t is the
                    // smaller-magnitude root of t^2 + 2*zeta*t - 1 = 0, which keeps the angle
                    // small.
                    val zeta = (beta - alpha) / (2 * gamma)
                    val t = (if (zeta >= 0) 1.0 else -1.0) / (abs(zeta) + sqrt(1 + zeta * zeta))
                    val c = 1 / sqrt(1 + t * t)
                    val s = c * t
                    for (i in 0 until m) {
                        val up = u[i * n + p]
                        u[i * n + p] = c * up - s * u[i * n + q]
                        u[i * n + q] = s * up + c * u[i * n + q]
                    }
                    for (i in 0 until n) {
                        val vp = v[i * n + p]
                        v[i * n + p] = c * vp - s * v[i * n + q]
                        v[i * n + q] = s * vp + c * v[i * n + q]
                    }
                }
            }
            if (!rotated) break
        }
        // Each singular value is the norm of its rotated column, in column order and not sorted.
        val w = DoubleArray(n * n)
        for (j in 0 until n) {
            var norm = 0.0
            for (i in 0 until m) norm += u[i * n + j] * u[i * n + j]
            norm = sqrt(norm)
            w[j * n + j] = norm
            // Below this threshold the column cannot be divided by its norm, so it is replaced by
            // a unit vector instead.
            if (norm > 1e-300) {
                for (i in 0 until m) u[i * n + j] /= norm
            } else {
                completeColumn(u, m, n, j)
            }
        }
        return Svd(DenseMatrix(m, n, u), DenseMatrix(n, n, w), DenseMatrix(n, n, v))
    }

    /** Fills a column of a zero singular value with a unit vector orthogonal to the others. */
    private fun completeColumn(u: DoubleArray, m: Int, n: Int, j: Int) {
        // Tries unit vectors e0, e1 and so on, removing their projections on the other columns.
        // The first remainder with a norm above 1e-6 becomes column j. Dividing by kk keeps each
        // projection right even for columns after j that are not yet normalized.
        for (e in 0 until m) {
            val col = DoubleArray(m) { if (it == e) 1.0 else 0.0 }
            for (k in 0 until n) {
                if (k == j) continue
                var dot = 0.0
                var kk = 0.0
                for (i in 0 until m) {
                    dot += col[i] * u[i * n + k]
                    kk += u[i * n + k] * u[i * n + k]
                }
                // Zero columns are skipped, since projecting onto them would divide by zero.
                if (sqrt(kk) <= 1e-300) continue
                for (i in 0 until m) col[i] -= dot / kk * u[i * n + k]
            }
            val norm = sqrt(col.sumOf { it * it })
            if (norm > 1e-6) {
                for (i in 0 until m) u[i * n + j] = col[i] / norm
                return
            }
        }
    }

    /**
     * Holds the three factors of a decomposition; W is n x n with the singular values on its
     * diagonal.
     */
    class Svd(private val u: DenseMatrix, private val w: DenseMatrix, private val v: DenseMatrix) {
        fun getU(): DenseMatrix = u
        fun getW(): DenseMatrix = w
        fun getV(): DenseMatrix = v
    }
}
