/*
 * Parcelable value that pairs a label with a PendingIntent. It is written to a Parcel as a
 * header-framed object with three numbered fields: version, label and intent.
 * PendingIntentParcelableCreator rebuilds it.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public final class PendingIntentParcelable extends ParcelableBase {
    public static final Parcelable.Creator<PendingIntentParcelable> CREATOR = new PendingIntentParcelableCreator();
    public final int version;
    public final String label;
    public final PendingIntent pendingIntent;

    public PendingIntentParcelable(String label, PendingIntent pendingIntent) {
        this(1, label, pendingIntent);
    }

    public PendingIntentParcelable(int version, String label, PendingIntent pendingIntent) {
        // The stored version is always 1
        this.version = 1;
        // Label and intent both pass through checkNotNull before being stored.
        this.label = Preconditions2.checkNotNull(label);
        this.pendingIntent = Preconditions2.checkNotNull(pendingIntent);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // finishObjectHeader needs the position returned here, so every field write must come
        // between the two calls.
        int headerPosition = ParcelWriter.beginObjectHeader(dest);
        ParcelWriter.writeInt(dest, 1, this.version);
        ParcelWriter.writeString(dest, 2, this.label, false);
        ParcelWriter.writeParcelable(dest, 3, this.pendingIntent, flags, false);
        ParcelWriter.finishObjectHeader(dest, headerPosition);
    }
}
