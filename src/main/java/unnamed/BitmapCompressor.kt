/*
 * Re-encodes an image file into the compression format fixed at construction, and reports a file
 * as already compressed when its detected format matches that format.
 */
package unnamed

import android.graphics.Bitmap
import java.io.File

class BitmapCompressor(
    private val format: Bitmap.CompressFormat
) : ImageCompressor {

    override fun compress(imageFile: File): File {
        val oldBitmap = ImageIoUtils.decodeBitmap(imageFile)
        return ImageIoUtils.writeCompressed(imageFile, oldBitmap, format)
    }

    override fun isCompressed(imageFile: File): Boolean {
        val format = ImageIoUtils.compressFormatOf(imageFile)
        return this.format == format
    }
}
