/*
 * Wraps an Int from IntValueBase so it can be sent through a Parcel: writeToParcel writes only
 * intValue, and CREATOR reads that one Int back to rebuild an instance.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("BanParcelableUsage")
class ParcelableInt(data: Int) : IntValueBase(data), Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(intValue)
    }

    companion object CREATOR : Parcelable.Creator<ParcelableInt> {
        override fun createFromParcel(parcel: Parcel) = ParcelableInt(parcel.readInt())

        override fun newArray(size: Int) = arrayOfNulls<ParcelableInt>(size)
    }
}
