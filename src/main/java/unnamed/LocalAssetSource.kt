/*
 * Parcelable media item for locally scanned photos that is never playable or live. writeToParcel
 * writes the title and then the asset loader, and CREATOR must read them back in that same order.
 */
package unnamed

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import com.rendania.client.R

class LocalAssetSource(
    override val title: String?,
    override val assetFetcher: AssetLoader = ScannedPhotosFetcher()
) : MediaItem() {

    override fun describeContents(): Int {
        return 0
    }

    override val isPlayable: Boolean
        get() = false

    override val isLive: Boolean
        get() = false

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(title)
            writeParcelable(assetFetcher, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LocalAssetSource> {
            override fun createFromParcel(parcel: Parcel) = LocalAssetSource(
                parcel.readString(),
                parcel.readParcelable<AssetLoader>(LocalAssetSource::class.java.classLoader)!!
            )
            override fun newArray(size: Int) = arrayOfNulls<LocalAssetSource?>(size)
        }

        /**
         * Creates an instance titled with the device_scans string and using a new
         * ScannedPhotosFetcher as its loader.
         */
        fun createDefault(resources: Resources): LocalAssetSource {
            return LocalAssetSource(resources.getString(R.string.device_scans))
        }
    }
}
