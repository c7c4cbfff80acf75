package unnamed

import android.content.Context
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

object ImageCompressor3 {

    /**
     * Compress the image [imageFile] in a coroutines
     * @param context context in which we run it
     * @param imageFile the image file to compress
     * @param compressionPatch a lambda function that will be received a CompressionPatch (holding the compressors) to apply on the image.
     */
    suspend fun compress(
        context: Context,
        imageFile: File,
        coroutineContext: CoroutineContext = p12.b(),
        compressionPatch: CompressionPatch.() -> Unit = { applyDefaults() }
    ): File = withContext(coroutineContext) {
        with(CompressionPatch()) {
            compressionPatch(this)

            // Works on a cached copy, so the caller's file is never changed by the compressors.
            var compressFile = ImageIoUtils.copyToCache(context, imageFile)

            // Compressors run in list order. Each one repeats on its own output and stops only
            // once it accepts the file, so it must eventually accept what it produces.
            compressors.forEach { compressor ->
                while (!compressor.accepts(compressFile)) compressFile = compressor.compress(compressFile)
            }
            compressFile
        }
    }
}
