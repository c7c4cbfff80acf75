/*
 * Rebuilds a PayloadData from a parcel in safe-parcel form. L supplies the end position, and the
 * loop reads one header per field until dataPosition reaches that end. The number v derives from
 * each header chooses code for 1, text for 2 or data for 3; any other number goes to K. A field
 * that never appears stays 0 or null, and u runs with the end position before the object is built.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class PayloadParcelCreator implements Parcelable.Creator<PayloadData> {
    @Override
    public final PayloadData createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.L(parcel);
        String text = null;
        byte[] data = null;
        int code = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.C(parcel);
            switch (SafeParcelReader.v(header)) {
                case 1:
                    code = SafeParcelReader.E(parcel, header);
                    break;
                case 2:
                    text = SafeParcelReader.p(parcel, header);
                    break;
                case 3:
                    data = SafeParcelReader.g(parcel, header);
                    break;
                default:
                    SafeParcelReader.K(parcel, header);
                    break;
            }
        }
        SafeParcelReader.u(parcel, end);
        return new PayloadData(code, text, data);
    }

    @Override
    public final PayloadData[] newArray(int i) {
        return new PayloadData[i];
    }
}
