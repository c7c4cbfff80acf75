/*
 * Carries one analytics event across a Parcel: a category, action and label, start and end times
 * in milliseconds, an enabled flag, an extras bundle and a session id. The constructor only copies
 * its arguments into final fields. writeToParcel serializes them as numbered fields, and CREATOR
 * supplies the reading side.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class AnalyticsEventParcel extends SafeParcelableBase {
    public static final Parcelable.Creator<AnalyticsEventParcel> CREATOR = new AnalyticsEventParcelCreator();

    public final long endMillis;
    public final boolean enabled;
    public final Bundle extras;
    public final String sessionId;
    public final String action;
    public final String category;
    public final String label;
    public final long startMillis;

    public AnalyticsEventParcel(long startMillis, long endMillis, boolean enabled, String category, String action, String label, Bundle extras, String sessionId) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.enabled = enabled;
        this.category = category;
        this.action = action;
        this.label = label;
        this.extras = extras;
        this.sessionId = sessionId;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The position returned by beginObject is handed to finishObject, so every field write has
        // to sit between these two calls. Ids 1 to 8 follow the constructor's parameter order, not
        // the field declaration order, and the reader in CREATOR has to agree on them.
        int initialPosition = ParcelWriter.beginObject(dest);
        ParcelWriter.writeLong(dest, 1, startMillis);
        ParcelWriter.writeLong(dest, 2, endMillis);
        ParcelWriter.writeBoolean(dest, 3, enabled);
        ParcelWriter.writeString(dest, 4, category, false);
        ParcelWriter.writeString(dest, 5, action, false);
        ParcelWriter.writeString(dest, 6, label, false);
        ParcelWriter.writeBundle(dest, 7, extras, false);
        ParcelWriter.writeString(dest, 8, sessionId, false);
        ParcelWriter.finishObject(dest, initialPosition);
    }

}
