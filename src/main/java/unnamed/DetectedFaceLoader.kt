/*
 * Lets Glide load a DetectedFace as a Bitmap. buildLoadData keys each load by the face id and
 * hands Glide a FaceFetcher. The fetcher looks up the face's local asset by its identifier and
 * asks the bitmap loader for the face bounds, then reports the bitmap or a failure through Glide's
 * callback.
 */
package unnamed

import android.graphics.Bitmap
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import com.rendania.client.persistence.model.DetectedFace

/**
 * Lets Glide show a detected face: the face's region cut from the device photo it was found in.
 */
class DetectedFaceLoader(
    private val assetRepository: AssetRepository,
    private val bitmapLoader: BitmapLoader,
) : ModelLoader<DetectedFace, Bitmap> {

    /**
     * Width, height and options are not used, so the cache key is the face id alone and every
     * requested size shares it.
     */
    override fun buildLoadData(model: DetectedFace, width: Int, height: Int, options: Options): ModelLoader.LoadData<Bitmap> =
        ModelLoader.LoadData(ObjectKey(model.id), FaceFetcher(model))

    override fun handles(model: DetectedFace): Boolean = true

    private inner class FaceFetcher(private val face: DetectedFace) : DataFetcher<Bitmap> {
        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Bitmap>) {
            val asset = assetRepository.findLocalAssetByUuid(face.assetIdentifier)
            // A missing asset and a null bitmap both end in onLoadFailed below.
            val bitmap = asset?.let { bitmapLoader.loadBitmap(it, face.bounds, false) }
            if (bitmap != null) {
                callback.onDataReady(bitmap)
            } else {
                callback.onLoadFailed(IllegalStateException("no photo for face ${face.id}"))
            }
        }

        override fun cleanup() {}

        /**
         * Cancelling does nothing here, so a load Glide cancels still runs to its callback.
         */
        override fun cancel() {}

        override fun getDataClass(): Class<Bitmap> = Bitmap::class.java

        override fun getDataSource(): DataSource = DataSource.LOCAL
    }
}
