/*
 * Rebuilds an IntentResult from a SafeParcel-encoded Parcel by walking the field headers up to the
 * object's end position. Field 1 is the result code, 2 the request code and 3 an Intent; unknown
 * fields are skipped.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class IntentResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // A field absent from the parcel keeps its default: 0 for both codes and null for the
        // Intent.
        int resultCode = 0;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Intent intent = null;
        int requestCode = 0;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    resultCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    requestCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    intent = SafeParcelReader.createParcelable(parcel, header, Intent.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }

        // Checks that reading stopped exactly at the end that the header declared.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new IntentResult(resultCode, requestCode, intent);
    }

    @Override
    public final Object[] newArray(int size) {
        // Typed array so the platform can fill it with IntentResult instances.
        return new IntentResult[size];
    }
}
