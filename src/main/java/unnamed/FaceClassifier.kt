/*
 * Turns detected faces into feature vectors with a TensorFlow Lite model. For each face,
 * classifyFaces looks up its asset and loads the face crop. It then aligns the crop by fitting a
 * similarity transform from the face's five landmarks onto a fixed template, and warps the crop
 * into the model's input size. Next it normalizes the pixels into a channel-planar float buffer,
 * runs the interpreter, and copies the output floats. A failure on one face is logged and gives a
 * null entry, so results stay index-aligned with the input; close releases only the bitmap loader.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import com.rendania.client.persistence.model.DetectedFace
import com.rendania.frame.util.AppLog
import java.nio.FloatBuffer
import kotlin.math.pow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.tensorflow.lite.Interpreter

class FaceClassifier(
    private val assetRepository: AssetRepository,
    private val bitmapLoader: BitmapLoader,
    private val interpreter: Interpreter?,
) {
    /**
     * Generates feature vectors from the given list of [faces]. The returned list has the same
     * order and size as [faces], with a null entry for every face that could not be classified.
     * Returns an empty list when no interpreter is available.
     */
    suspend fun classifyFaces(faces: List<DetectedFace>): List<List<Float>?> {
        // No interpreter provided
        val interpreter = interpreter ?: return emptyList()

        // The per-face work is CPU-bound pixel and matrix math, so it runs on the Default
        // dispatcher rather than the caller's thread.
        return withContext(Dispatchers.Default) {
            buildList {
                faces.forEach {
                    // Stays null when the asset or bitmap lookup returns null. That path skips the
                    // model silently, with no log entry.
                    var features: List<Float>? = null
                    try {
                        assetRepository.findLocalAssetByUuid(it.assetIdentifier)?.let { asset ->
                            bitmapLoader.loadBitmap(asset, it.bounds, true)?.let { faceBitmap ->
                                val inputShape = interpreter.getInputTensor(0).shape()

                                // Align face image and make it of ideal size for the feature extractor to process.
                                val alignmentMatrix = computeAlignment(
                                    it.landmarks,
                                    inputShape[3],
                                    inputShape[2],
                                )
                                // The shape is read as [batch, channels, height, width], so index
                                // 3 is the width, index 2 the height and index 1 the channel
                                // count.
                                val alignedFace = drawTransformed(
                                    faceBitmap,
                                    alignmentMatrix,
                                    inputShape[3],
                                    inputShape[2],
                                )

                                // Normalize bitmap.
                                val input = toNormalizedBuffer(
                                    alignedFace,
                                    inputShape[3],
                                    inputShape[2],
                                    inputShape[1],
                                )

                                // Feed input to the feature extractor model.
                                val output = interpreter
                                    .getOutputTensor(0)
                                    .shape()
                                    .run {
                                        // Index 1 of the output shape is taken as the feature
                                        // length, so the vector has exactly that many floats.
                                        allocateBuffer(this[1])
                                    }

                                interpreter.run(input, output)
                                // The buffer is rewound so the copy below starts at index 0,
                                // whatever position the interpreter left.
                                output.rewind()
                                val values = FloatArray(output.capacity())
                                output.get(values)
                                features = values.toList()
                            }
                        }
                    } catch (ex: Exception) {
                        // Any exception from lookup, alignment, normalization or inference is
                        // caught here, so one bad face doesn't abort the whole batch.
                        AppLog.errorThrowable(
                            TAG,
                            "Failed classifying face at bounds ${it.bounds} detected in asset ${it.assetIdentifier}",
                            ex
                        )
                    }
                    // Runs on every path, success, skip or failure, which keeps result[i] paired
                    // with faces[i].
                    add(features)
                }
            }
        }
    }

    /**
     * Release underlying resources.
     */
    fun close() {
        // The interpreter is supplied from outside and is not closed here.
        bitmapLoader.release()
    }

    /**
     * Computes a similarity transform that maps the face [landmarks] onto [TEMPLATE_LANDMARKS],
     * padded by [ALIGN_RECT_PADDING] and scaled into a frame of [destW] x [destH].
     */
    private fun computeAlignment(landmarks: List<PointF>, destW: Int, destH: Int): Matrix {
        if (landmarks.size != TEMPLATE_LANDMARKS.size) {
            AppLog.assertFail("Expected ${TEMPLATE_LANDMARKS.size} landmarks but got ${landmarks.size}")
        }
        // The template lives in a unit square padded by 0.25 on each side, so the padded frame
        // spans 1.5 units. With destW = 100, the template x 0.4901 maps to 100 * (0.25 + 0.4901) /
        // 1.5 ≈ 49.34.
        val argWidth = 1F + 2F * ALIGN_RECT_PADDING

        val from = mutableListOf<PointF>() // x, y landmark coordinates list.
        val to = mutableListOf<PointF>() // Corresponding x, y landmark coordinates for landmarks list [from].

        TEMPLATE_LANDMARKS.forEachIndexed { index, uv ->
            to.add(
                PointF(
                    destW * (ALIGN_RECT_PADDING + uv.x) / argWidth,
                    destH * (ALIGN_RECT_PADDING + uv.y) / argWidth,
                ),
            )
            // landmarks[index] is paired with the template point at the same index, so landmark
            // order must match TEMPLATE_LANDMARKS.
            from.add(PointF(landmarks[index].x, landmarks[index].y))
        }

        var sfx = 0F
        var stx = 0F
        var sfy = 0F
        var sty = 0F
        var styy = 0F
        var stxx = 0F
        repeat(TEMPLATE_LANDMARKS.size) {
            sfx += from[it].x
            stx += to[it].x
            from[it].y.also { b -> sfy += b }
            to[it].y.also { b -> sty += b }
        }
        // These are the centroids of the source landmarks (mf*) and target points (mt*). The fit
        // works on offsets from them.
        val mfx = sfx / TEMPLATE_LANDMARKS.size
        val mtx = stx / TEMPLATE_LANDMARKS.size
        val mfy = sfy / TEMPLATE_LANDMARKS.size
        val mty = sty / TEMPLATE_LANDMARKS.size

        val square = FloatArray(4) { 0F }
        var q = 0F
        repeat(TEMPLATE_LANDMARKS.size) {
            // q accumulates the squared distance of each source point from its centroid. After
            // averaging, q is the source variance that sets the scale.
            q += (from[it].x - mfx).pow(2) + (from[it].y - mfy).pow(2)

            stxx += (to[it].x - mtx).pow(2)
            styy += (to[it].y - mty).pow(2)

            // square collects, row-major, the 2x2 cross-covariance between target offsets (rows)
            // and source offsets (columns).
            square[0] += (to[it].x - mtx) * (from[it].x - mfx)
            square[1] += (to[it].x - mtx) * (from[it].y - mfy)
            square[2] += (to[it].y - mty) * (from[it].x - mfx)
            square[3] += (to[it].y - mty) * (from[it].y - mfy)
        }

        q /= TEMPLATE_LANDMARKS.size.toFloat()
        square[0] /= TEMPLATE_LANDMARKS.size.toFloat()
        square[1] /= TEMPLATE_LANDMARKS.size.toFloat()
        square[2] /= TEMPLATE_LANDMARKS.size.toFloat()
        square[3] /= TEMPLATE_LANDMARKS.size.toFloat()

        // Generate affine transform matrix
        val covariance = DenseMatrix(2, 2, true, square)
        val transform = covariance.svd()
        val u = transform.getU()
        val v = transform.getW()
        val d = transform.getV()

        // A negative determinant, or a zero one whose U and V have opposite orientation, means the
        // best fit would be a mirror image. The sign matrix temp is then changed to keep a proper
        // rotation.
        val det = covariance.determinant()
        val detU = u.determinant()
        val detV = d.determinant()
        val temp = floatArrayOf(1F, 0F, 0F, 1F)

        // Flip the axis of the smaller singular value to avoid a reflection.
        if (det < 0.0 || det == 0.0 && detU * detV < 0.0) {
            // The diagonal entry that is negated is the one facing the smaller of the two values
            // at positions 0 and 3 of v.
            if (v.get(3) < v.get(0)) {
                temp[3] = -1F
            } else {
                temp[0] = -1F
            }
        }

        // The linear part is U * diag(temp) * Vᵀ times a scale equal to the sign-weighted sum of
        // v's diagonal divided by q. When q is 0, every source landmark coincides, and the scale
        // becomes 0.
        val rotation = u.mult(
            DenseMatrix(
                2,
                2,
                true,
                floatArrayOf(temp[0], 0F, 0F, temp[3]),
            ).mult(d.transpose()),
        ).scale(
            if (q != 0F) {
                1.0 / q * (v.get(0) * temp[0] + v.get(3) * temp[3])
            } else {
                0.0
            },
        )
        // The translation is target centroid minus the scaled, rotated source centroid, so the
        // source centroid lands exactly on the target centroid.
        val offset = rotation.mult(
            DenseMatrix(
                2,
                1,
                true,
                floatArrayOf(mfx, mfy),
            ),
        )
        val x = mtx - offset.get(0)
        val y = mty - offset.get(1)

        // Android's Matrix takes values row-major as [a, b, tx, c, d, ty, 0, 0, 1], mapping source
        // crop coordinates into the output frame.
        return Matrix().apply {
            setValues(
                floatArrayOf(
                    rotation.get(0).toFloat(),
                    rotation.get(1).toFloat(),
                    x.toFloat(),
                    rotation.get(2).toFloat(),
                    rotation.get(3).toFloat(),
                    y.toFloat(),
                    0f,
                    0f,
                    1f,
                ),
            )
        }
    }

    /**
     * Draws a given [bitmap] with given transformation [matrix] to a new bitmap with given dimensions.
     */
    private fun drawTransformed(bitmap: Bitmap, matrix: Matrix, destW: Int, destH: Int) =
        Bitmap.createBitmap(destW, destH, Bitmap.Config.ARGB_8888).apply {
            // A freshly created ARGB_8888 bitmap starts fully transparent, so areas the warped
            // crop doesn't cover stay zero-valued pixels.
            Canvas(this).drawBitmap(bitmap, matrix, null)
        }

    /**
     * Allocates a float buffer with given [size].
     */
    private fun allocateBuffer(size: Int): FloatBuffer = FloatBuffer.allocate(size).apply {
        // A new buffer already sits at position 0; the rewind keeps it ready for the interpreter
        // to write from the start.
        rewind()
    }

    /**
     * Normalize the bitmap per channel with the given means and standard deviations, writing all
     * red values first, then all green values, then all blue values.
     */
    private fun toNormalizedBuffer(bitmap: Bitmap, width: Int, height: Int, channels: Int) = FloatBuffer.allocate(channels * width * height).apply {
        // The bitmap passed in is created at exactly width x height, so a row stride of width
        // reads it densely.
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        // Each value becomes (byte / 255 - mean) / stdDev. A red byte of 255 gives (1 - 0.485) /
        // 0.229 ≈ 2.249, and 0 gives about -2.118.
        val means = floatArrayOf(0.485f, 0.456f, 0.406f)
        val stdDevs = floatArrayOf(0.229f, 0.224f, 0.225f)
        // All pixels for red are written, then green, then blue, giving the planar
        // channel-height-width order implied by the input shape.
        for (channel in 0 until 3) {
            when (channel) {
                0 -> { // R
                    for (y in 0 until height) {
                        for (x in 0 until width) {
                            val i = y * width + x
                            put(((((pixels[i] shr 16 and 0xFF) / 255f) - means[channel]) / stdDevs[channel]))
                        }
                    }
                }

                1 -> { // G
                    for (y in 0 until height) {
                        for (x in 0 until width) {
                            val i = y * width + x
                            put(((((pixels[i] shr 8 and 0xFF) / 255f) - means[channel]) / stdDevs[channel]))
                        }
                    }
                }

                2 -> { // B
                    for (y in 0 until height) {
                        for (x in 0 until width) {
                            val i = y * width + x
                            put(((((pixels[i] and 0xFF) / 255f) - means[channel]) / stdDevs[channel]))
                        }
                    }
                }
            }
        }
        // Rewound so the interpreter reads from the first value instead of the end left by the
        // puts.
        rewind()
    }

    companion object {
        private val TAG = FaceClassifier::class.simpleName

        // Padding around the template landmarks, relative to the aligned face size.
        private const val ALIGN_RECT_PADDING = 0.25F

        /**
         * These are the target positions of the five landmarks in unit coordinates before padding.
         * Each index must line up with the same index in a face's landmarks.
         */
        private val TEMPLATE_LANDMARKS = arrayOf(
            PointF(0.85956746f, 0.21349816f),
            PointF(0.64606047f, 0.22896744f),
            PointF(0.12057506f, 0.21372746f),
            PointF(0.33408505f, 0.22906424f),
            PointF(0.4901123f, 0.62779754f),
        )
    }
}
