/*
 * Wraps a single frame as a non-playable, non-live MediaItem that can be passed through a Parcel.
 * The companion builds one from a Frame, with a localized display name and an asset fetcher keyed
 * by the frame's id. FrameCreator rebuilds it by reading back title, fetcher, frame and analytic
 * type in the same order they were written.
 */
package unnamed

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.frame.model.Frame

class FrameSource(override val title: String?, override val assetFetcher: AssetLoader?, override val frame: Frame?, override val analyticType: String = ClientAnalytics.VALUE_FRAME) : MediaItem() {

    override val isPlayable: Boolean = false

    override val isLive: Boolean = false

    override fun describeContents(): Int = 0

    /**
     * The write order here must match FrameCreator.createFromParcel. analyticType goes last and is
     * read back with a non-null assertion, so a missing string throws.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeParcelable(assetFetcher, flags)
        out.writeSerializable(frame)
        out.writeString(analyticType)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<FrameSource> = FrameCreator()

        /**
         * The title comes from FrameUtil, and analyticType keeps its default frame value.
         */
        fun fromFrame(resources: Resources, frame: Frame): FrameSource {
            val displayName = FrameUtil.getFrameDisplayName(frame, resources)
            return FrameSource(displayName, FrameAssetFetcher(frame.id, true, false), frame)
        }
    }

    class FrameCreator : Parcelable.Creator<FrameSource> {
        override fun createFromParcel(parcel: Parcel): FrameSource {
            return FrameSource(parcel.readString(), parcel.readParcelable(FrameSource::class.java.classLoader),
                parcel.readSerializable() as Frame?, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<FrameSource?> {
            return arrayOfNulls<FrameSource>(size)
        }
    }
}
