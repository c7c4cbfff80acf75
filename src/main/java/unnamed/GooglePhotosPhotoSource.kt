/*
 * A Parcelable MediaItem. The title and the asset fetcher are the only state written to the
 * parcel, and CREATOR reads them back in the same order. create builds the usual instance from a
 * localized title and a new GooglePhotosSource.
 */
package unnamed

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import com.rendania.client.R
import com.rendania.client.analytics.ClientAnalytics

/**
 * The whole Google Photos library of the connected account as a photo source.
 */
class GooglePhotosPhotoSource(override val title: String?, override val assetFetcher: AssetLoader?) : MediaItem() {

    override val analyticType: String = ClientAnalytics.VALUE_ALL_GOOGLE_PHOTOS

    override val isPlayable: Boolean = false

    override val isLive: Boolean = false

    override fun describeContents(): Int = 0

    /**
     * This order must match createFromParcel: the title string first, then the fetcher.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeParcelable(assetFetcher, flags)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<GooglePhotosPhotoSource> = object : Parcelable.Creator<GooglePhotosPhotoSource> {
            // The title and the fetcher may each read back as null, which the nullable constructor
            // parameters accept.
            override fun createFromParcel(parcel: Parcel) = GooglePhotosPhotoSource(
                parcel.readString(),
                parcel.readParcelable(GooglePhotosPhotoSource::class.java.classLoader),
            )

            override fun newArray(size: Int) = arrayOfNulls<GooglePhotosPhotoSource?>(size)
        }

        fun create(resources: Resources): GooglePhotosPhotoSource =
            GooglePhotosPhotoSource(resources.getString(R.string.all_google_photos), GooglePhotosSource())
    }
}
