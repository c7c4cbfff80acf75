package unnamed

import android.content.res.Resources
import com.rendania.client.R

/**
 * The photos on this device as a photo source.
 */
object LocalPhotoSource {
    @JvmStatic
    fun create(resources: Resources): LocalAssetSource =
        LocalAssetSource(resources.getString(R.string.device_photos), DeviceAssetLoader())
}
