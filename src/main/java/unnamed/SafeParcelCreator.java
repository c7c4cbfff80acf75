/*
 * Writes and reads a ServiceRequest as a safe parcel. Every field is stored under a numeric id
 * inside one object header, so write and createFromParcel must use the same id for each field. The
 * reader loops over fields until the header's end in whatever order they appear, and skips unknown
 * ids. Fields that are absent keep the defaults set before the loop.
 */
package unnamed;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SafeParcelCreator implements Parcelable.Creator {
    public static void write(ServiceRequest self, Parcel dest, int flags) {
        // The start position returned here must be passed to finishObjectHeader at the end, which
        // closes the object started here.
        int objectStart = ParcelWriter.beginObjectHeader(dest);
        ParcelWriter.writeInt(dest, 1, self.version);
        ParcelWriter.writeInt(dest, 2, self.serviceId);
        ParcelWriter.writeInt(dest, 3, self.clientVersion);
        ParcelWriter.writeString(dest, 4, self.packageName, false);
        ParcelWriter.writeIBinder(dest, 5, self.binder, false);
        ParcelWriter.writeTypedArray(dest, 6, self.scopes, flags, false);
        ParcelWriter.writeBundle(dest, 7, self.extras, false);
        ParcelWriter.writeParcelable(dest, 8, self.account, flags, false);
        // The ids go from 8 to 10. Neither method uses id 9, so the reader's default branch skips
        // it if present.
        ParcelWriter.writeTypedArray(dest, 10, self.defaultFeatures, flags, false);
        ParcelWriter.writeTypedArray(dest, 11, self.apiFeatures, flags, false);
        ParcelWriter.writeBoolean(dest, 12, self.connectionInfoSupported);
        ParcelWriter.writeInt(dest, 13, self.requestId);
        ParcelWriter.writeBoolean(dest, 14, self.telemetryRequested);
        // Writes the value returned by getAttributionTag, not a field read directly. The reader
        // gets it back under id 15 and passes it to the constructor.
        ParcelWriter.writeString(dest, 15, self.getAttributionTag(), false);
        ParcelWriter.finishObjectHeader(dest, objectStart);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads the object header and returns the parcel position where this object's fields end.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // These defaults stand in for absent fields. Scopes and both feature arrays fall back to
        // the ServiceRequest constants, extras to an empty Bundle, and the numbers and flags to 0
        // or false.
        Scope[] scopes = ServiceRequest.DEFAULT_SCOPES;
        Bundle extras = new Bundle();
        ApiFeature[] defaultFeatures = ServiceRequest.DEFAULT_FEATURES;
        ApiFeature[] apiFeatures = defaultFeatures;
        String packageName = null;
        IBinder binder = null;
        Account account = null;
        String attributionTag = null;
        int version = 0;
        int serviceId = 0;
        int clientVersion = 0;
        boolean connectionInfoSupported = false;
        int requestId = 0;
        boolean telemetryRequested = false;
        // If an id appears twice, the later value overwrites the earlier one.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    serviceId = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    clientVersion = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    packageName = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    binder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 6:
                    scopes = SafeParcelReader.createTypedArray(parcel, header, Scope.CREATOR);
                    break;
                case 7:
                    extras = SafeParcelReader.createBundle(parcel, header);
                    break;
                case 8:
                    account = SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
                    break;
                case 10:
                    defaultFeatures = SafeParcelReader.createTypedArray(parcel, header, ApiFeature.CREATOR);
                    break;
                case 11:
                    apiFeatures = SafeParcelReader.createTypedArray(parcel, header, ApiFeature.CREATOR);
                    break;
                case 12:
                    connectionInfoSupported = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 13:
                    requestId = SafeParcelReader.readInt(parcel, header);
                    break;
                case 14:
                    telemetryRequested = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 15:
                    attributionTag = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped, so a parcel from a writer with extra fields can
                    // still be read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // SafeParcelReader throws a parse exception if reading did not stop exactly at the end
        // position of the object header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ServiceRequest(version, serviceId, clientVersion, packageName, binder, scopes, extras, account,
                defaultFeatures, apiFeatures, connectionInfoSupported, requestId, telemetryRequested, attributionTag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ServiceRequest[size];
    }
}
