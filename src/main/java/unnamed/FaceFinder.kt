package unnamed

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PointF
import android.util.SizeF
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetector
import com.rendania.client.model.LocalAsset
import com.rendania.client.persistence.model.DetectedFace
import com.rendania.frame.util.AppLog
import java.text.NumberFormat
import java.util.Date
import kotlinx.coroutines.tasks.await

class FaceFinder(
    private val bitmapLoader: BitmapLoader,
    private val faceDetector: FaceDetector,
) {
    companion object {
        private val TAG = FaceFinder::class.simpleName

        /**
         * Expected landmark separation, as a fraction of the face bounding box dimensions.
         * Used to derive two points around a single detected landmark position.
         */
        private val defaultFaceSize = SizeF(0.16f, 0.06f)
    }

    suspend fun findFaces(asset: LocalAsset): List<DetectedFace> {
        // If the bitmap cannot be loaded, the asset yields no faces.
        val bitmap = bitmapLoader.loadBitmap(asset, allowHardware = false) ?: return emptyList()
        // Rotation 0 means the bitmap is treated as already upright.
        val image = InputImage.fromBitmap(bitmap, 0)
        return try {
            val faceResults: List<Face> =
                faceDetector.process(image).await()
            faceResults.mapNotNull { face ->
                toDetectedFace(face, bitmap, asset)
            }
        } catch (e: MlKitException) {
            AppLog.errorThrowable(
                TAG,
                "Error ${e.errorCode} detecting faces in asset, size: ${asset.width}x${asset.height}, path: ${asset.localFilePath}",
                e
            )
            emptyList()
        }
    }

    @Suppress("MagicNumber")
    private fun toDetectedFace(
        face: Face,
        bitmap: Bitmap,
        asset: LocalAsset
    ): DetectedFace? {
        // Faces turned more than 36 degrees either way about the Y axis are dropped.
        if (face.headEulerAngleY < -36.0f || face.headEulerAngleY > 36.0f) {
            AppLog.debug(TAG, "Rejecting face, Euler Y angle: ${face.headEulerAngleY}")
            return null
        }

        val faceBox = face.boundingBox

        // This is box area over bitmap area. For example, a 30x30 box in a 1000x1000 bitmap gives
        // 0.0009, which is below 0.001 and rejected.
        val relativeSize = faceBox.width() * faceBox.height() / (bitmap.width.toFloat() * bitmap.height)
        if (relativeSize < 0.001f) {
            val numberFormat = NumberFormat.getNumberInstance()
            numberFormat.maximumFractionDigits = 6
            AppLog.debug(TAG, "Rejecting face, relative size: ${numberFormat.format(relativeSize)}")
            return null
        }
        // The face is dropped if any of the three landmarks is missing.
        val landmarkPoints = buildLandmarkPoints(face) ?: return null

        return DetectedFace(
            assetIdentifier = asset.getIdentifier(),
            bounds = faceBox,
            landmarks = offsetLandmarks(landmarkPoints, face),
            leftEyeOpenProbability = face.leftEyeOpenProbability?.toFloat() ?: 0.0f,
            rightEyeOpenProbability = face.rightEyeOpenProbability?.toFloat() ?: 0.0f,
            smilingProbability = face.smilingProbability?.toFloat() ?: 0.0f,
            detectedAt = Date(),
        )
    }

    /**
     * Builds the landmark points for this face: two points offset around each of the
     * landmarks of type 10 and 4, plus the position of the landmark of type 6.
     *
     * @return The five points, or null if any of those landmarks or positions is missing.
     */

    fun buildLandmarkPoints(face: Face): List<PointF>? {
        val faceSize = defaultFaceSize
        val separations =
            SizeF(
                face.boundingBox.width() * faceSize.width,
                face.boundingBox.height() * faceSize.height,
            )
        val divisor = 2f
        // Example: a 200x100 box gives separations of 32x6 and an offset of (16, 3). Each paired
        // landmark then yields points at its position minus and plus (16, 3).
        val centerOffset = PointF(separations.width / divisor, separations.height / divisor)
        val ml = ArrayList<PointF>()
        face.getLandmark(10)?.position?.let {
            PointF(it.x, it.y).apply { offset(-centerOffset.x, -centerOffset.y) }.also(ml::add)
            PointF(it.x, it.y).apply { offset(centerOffset.x, centerOffset.y) }.also(ml::add)
        }
        face.getLandmark(4)?.position?.let {
            PointF(it.x, it.y).apply { offset(-centerOffset.x, -centerOffset.y) }.also(ml::add)
            PointF(it.x, it.y).apply { offset(centerOffset.x, centerOffset.y) }.also(ml::add)
        }
        face.getLandmark(6)?.position?.let { ml.add(it) }
        // Exactly five points are required: two for each paired landmark plus one.
        if (ml.size != 5) return null
        return ml
    }

    private fun offsetLandmarks(
        landmarks: List<PointF>,
        face: Face
    ): List<PointF> {
        // The landmarks are pixel positions in the complete image; they are stored relative
        // to a point half a face width left of and half a face height above the
        // top-left corner of the face bounding box.

        val facePoint =
            Point(
                face.boundingBox.left - face.boundingBox.width() / 2,
                face.boundingBox.top - face.boundingBox.height() / 2
            )
        // Example: a box at left 100, top 80, sized 200x100, gives reference (0, 30). A landmark
        // at (150, 120) is stored as (150, 90).
        return landmarks.map { landmark ->
            val relativePoint = PointF(landmark.x, landmark.y)
            relativePoint.offset(-facePoint.x.toFloat(), -facePoint.y.toFloat())
            relativePoint
        }
    }
}
