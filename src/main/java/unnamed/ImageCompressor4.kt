/*
 * Compresses an image by decoding it scaled to width and height, fixing orientation from the
 * source file, then writing it in format at quality.
 */
package unnamed

import android.graphics.Bitmap

import java.io.File

/**
 * Compress the file with given [width], [height], quality and [format]
 */
class ImageCompressor4(
    private val width: Int,
    private val height: Int,
    private val format: Bitmap.CompressFormat,
    private val quality: Int
) : ImageCompressor {

    private var compressed: Boolean = false

    override fun compress(imageFile: File): File {
        var scaledBitmap = decodeScaled(imageFile, width, height)
        scaledBitmap = fixOrientation(imageFile, scaledBitmap)
        val compressedFile = compressToFile(imageFile, scaledBitmap, format, quality)
        compressed = true
        return compressedFile
    }

    /**
     * Reports whether any compress call on this instance has finished, whatever file is passed.
     */
    override fun isCompressed(imageFile: File): Boolean {
        return compressed
    }

}
