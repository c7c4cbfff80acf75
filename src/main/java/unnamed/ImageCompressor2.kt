/*
 * Loads the native library opencv_java4, then applies a Configuration to a new ImageCompressor;
 * quality is passed on only when it lies in 1..100, so 0 or 101 is skipped, while size and type
 * always are.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap

object ImageCompressor2 {

    fun initialize(
        context: Context,
        configuration: Configuration
    ) {
        System.loadLibrary("opencv_java4")
        ImageCompressor(context).run {
            if (configuration.imageQuality in 1..100) setImageQuality(configuration.imageQuality)
            setImageSize(configuration.imageSize)
            setImageType(configuration.imageType)
        }
    }

    data class Configuration(
        var imageQuality: Int = 100,
        var imageSize: Long = -1,
        var imageType: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
    )
}
