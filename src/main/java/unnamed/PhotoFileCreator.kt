package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import kotlin.math.min

/**
 * Writes photos the app sends to frames as JPEG files in its own storage: a picked photo scaled
 * to fit a size and turned upright, or a bitmap as it is.
 */
class PhotoFileCreator {
    companion object {
        private const val JPEG_QUALITY = 90

        /**
         * Scales the photo behind [uri] to fit [maxWidth] x [maxHeight] (never up), turns it by
         * [orientation] degrees and stores it.
         *
         * @return null when the photo cannot be read
         */
        @JvmStatic
        @Throws(IOException::class)
        fun resizeImage(context: Context, uri: Uri, maxWidth: Float, maxHeight: Float, orientation: Int): ResizedImage? {
            val resolver = context.contentResolver
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            (resolver.openInputStream(uri) ?: return null).use { BitmapFactory.decodeStream(it, null, bounds) }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null
            }
            val turned = orientation % 180 != 0
            val fitWidth = if (turned) maxHeight else maxWidth
            val fitHeight = if (turned) maxWidth else maxHeight
            var sampleSize = 1
            while (bounds.outWidth / (sampleSize * 2) >= fitWidth && bounds.outHeight / (sampleSize * 2) >= fitHeight) {
                sampleSize *= 2
            }
            val decoded = resolver.openInputStream(uri)?.use {
                BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sampleSize })
            } ?: return null
            val scale = min(1f, min(fitWidth / decoded.width, fitHeight / decoded.height))
            val matrix = Matrix().apply {
                postScale(scale, scale)
                postRotate(orientation.toFloat())
            }
            val upright = Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true)
            val file = write(File(context.filesDir, "photos"), upright)
            return ResizedImage(file, upright.width, upright.height)
        }

        @JvmStatic
        @Throws(FileNotFoundException::class)
        fun saveBitmap(context: Context, bitmap: Bitmap): File = write(context.cacheDir, bitmap)

        @Throws(FileNotFoundException::class)
        private fun write(dir: File, bitmap: Bitmap): File {
            dir.mkdirs()
            val file = File(dir, "${UUID.randomUUID()}.jpg")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }
            return file
        }
    }

    fun createPhotoFile(context: Context, uri: Uri, maxWidth: Float, maxHeight: Float, orientation: Int): ResizedImage? =
        resizeImage(context, uri, maxWidth, maxHeight, orientation)
}
