/*
 * Parcelable pairing an int with a PointF in the safe-parcel layout: field 1 holds value and field
 * 2 holds point, inside an object header. CREATOR is the factory used to rebuild it.
 */
package unnamed;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelablePoint extends AbstractSafeParcelable {

    public final PointF point;
    public final int value;
    public ParcelablePoint(int value, PointF point) {
        this.value = value;
        this.point = point;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int i2 = this.value;
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, i2);
        SafeParcelWriter.writeParcelable(parcel, 2, this.point, i, false);
        // Must come after every field write, because it completes the header opened at
        // headerPosition.
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }


    public static final Parcelable.Creator<ParcelablePoint> CREATOR = new PointFCreator();

}
