/*
 * Rebuilds a RecordTypes.StringFields from a parcel by reading string fields with ids 2 to 15 up
 * to the position that SafeParcelReader.L returns, then passes all fourteen to the constructor in
 * id order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringFieldsCreator
        implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int parcelPosition = SafeParcelReader.L(parcel);
        // Each string stays null when its id is absent from the parcel, so the constructor can
        // receive nulls.
        String field2 = null;
        String field3 = null;
        String field4 = null;
        String field5 = null;
        String field6 = null;
        String field7 = null;
        String field8 = null;
        String field9 = null;
        String field10 = null;
        String field11 = null;
        String field12 = null;
        String field13 = null;
        String field14 = null;
        String field15 = null;

        // Each pass handles one field, whose id is taken from the value that C returns.
        while(parcel.dataPosition() < parcelPosition) {
            int intField = SafeParcelReader.C(parcel);
            // Ids 2 to 15 map one to one onto the locals, and a repeated id overwrites the earlier
            // string.
            switch(SafeParcelReader.getFieldId(intField)) {
                case 2:
                    field2 = SafeParcelReader.createString(parcel, intField);
                    break;
                case 3:
                    field3 = SafeParcelReader.createString(parcel, intField);
                    break;
                case 4:
                    field4 = SafeParcelReader.createString(parcel, intField);
                    break;
                case 5:
                    field5 = SafeParcelReader.createString(parcel, intField);
                    break;
                case 6:
                    field6 = SafeParcelReader.createString(parcel, intField);
                    break;
                case 7:
                    field7 = SafeParcelReader.createString(parcel, intField);
                    break;
                case 8:
                    field8 = SafeParcelReader.createString(parcel, intField);
                    break;
                case 9:
                    field9 = SafeParcelReader.createString(parcel, intField);
                    break;
                case 10:
                    field10 = SafeParcelReader.createString(parcel, intField);
                    break;
                case 11:
                    field11 = SafeParcelReader.createString(parcel, intField);
                    break;
                case 12:
                    field12 = SafeParcelReader.createString(parcel, intField);
                    break;
                case 13:
                    field13 = SafeParcelReader.createString(parcel, intField);
                    break;
                case 14:
                    field14 = SafeParcelReader.createString(parcel, intField);
                    break;
                case 15:
                    field15 = SafeParcelReader.createString(parcel, intField);
                    break;
                // Any other id, including 1, is passed to K with the same int instead of being
                // stored.
                default:
                    SafeParcelReader.K(parcel, intField);
            }
        }

        SafeParcelReader.u(parcel, parcelPosition);
        // Arguments follow id order, starting with field2.
        RecordTypes.StringFields obj = new RecordTypes.StringFields(field2, field3, field4, field5, field6, field7, field8, field9,
                field10, field11, field12, field13, field14, field15);
        return obj;
    }

    @Override
    public final Object[] newArray(int size) {
        // Typed array for the Parcelable framework; its entries start as null.
        return new RecordTypes.StringFields[size];
    }
}
