/*
 * Glide factory that gives Glide a DetectedFaceLoader, which maps a DetectedFace to a Bitmap. Each
 * build call creates a new loader sharing the same repository and bitmap loader, and teardown does
 * nothing.
 */
package unnamed

import android.graphics.Bitmap
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.rendania.client.persistence.model.DetectedFace

class DetectedFaceLoaderFactory(
    private val assetRepository: AssetRepository,
    private val bitmapLoader: BitmapLoader,
) : ModelLoaderFactory<DetectedFace, Bitmap> {
    override fun teardown() {
    }

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<DetectedFace, Bitmap> {
        return DetectedFaceLoader(assetRepository, bitmapLoader)
    }
}
