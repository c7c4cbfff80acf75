package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Rect
import com.rendania.client.model.LocalAsset
import com.rendania.frame.util.AppLog
import java.io.IOException

/**
 * Decodes a device photo for the face search: the whole photo scaled down to at most
 * [MAX_SIDE] pixels a side, or one region of it at full resolution.
 */
class BitmapLoader {
    companion object {
        private const val TAG = "BitmapLoader"
        const val MAX_SIDE = 1024
    }

    private val decoders = mutableMapOf<String, BitmapRegionDecoder>()

    fun loadBitmap(asset: LocalAsset, allowHardware: Boolean): Bitmap? {
        val path = asset.localFilePath ?: return null
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null
        }
        var sampleSize = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2
        }
        val options = BitmapFactory.Options().apply {
            inSampleSize = sampleSize
            inPreferredConfig = if (allowHardware) Bitmap.Config.HARDWARE else Bitmap.Config.ARGB_8888
        }
        return BitmapFactory.decodeFile(path, options)
    }

    /**
     * Decodes only [region] of the photo. The region decoder of each photo is kept until
     * [release], as a face search reads several regions of one photo in a row.
     */
    @Synchronized
    fun loadBitmap(asset: LocalAsset, region: Rect, mutable: Boolean): Bitmap? {
        val path = asset.localFilePath ?: return null
        return try {
            val decoder = decoders.getOrPut(path) { BitmapRegionDecoder.newInstance(path) }
            val bitmap = decoder.decodeRegion(region, BitmapFactory.Options().apply { inMutable = mutable })
            bitmap
        } catch (e: IOException) {
            AppLog.warnThrowable(TAG, "cannot decode region of $path", e)
            null
        } catch (e: IllegalArgumentException) {
            AppLog.warnThrowable(TAG, "region $region outside $path", e)
            null
        }
    }

    @Synchronized
    fun release() {
        decoders.values.forEach { it.recycle() }
        decoders.clear()
    }
}
