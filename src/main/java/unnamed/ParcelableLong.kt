/*
 * Makes an sn7 long value Parcelable. writeToParcel stores a() as a single long, and CREATOR reads
 * that long back into a new instance.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("BanParcelableUsage")
class ParcelableLong(value: Long) : sn7(value), Parcelable {

    /**
     * Returns zero because the parcel carries only a plain long.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(a())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableLong> = object : Parcelable.Creator<ParcelableLong> {
            // Must read exactly what writeToParcel wrote, which is one long.
            override fun createFromParcel(parcel: Parcel): ParcelableLong {
                return ParcelableLong(parcel.readLong())
            }

            override fun newArray(size: Int): Array<ParcelableLong?> {
                return arrayOfNulls(size)
            }
        }
    }
}
