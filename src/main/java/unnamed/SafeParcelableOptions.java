/*
 * Parcelable holder of a config, two flags, an int and two int arrays, written in
 * SafeParcelWriter's field-numbered format. CREATOR, an OptionsCreator, rebuilds instances from a
 * parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class SafeParcelableOptions extends AbstractSafeParcelable {
    public static final Parcelable.Creator<SafeParcelableOptions> CREATOR = new OptionsCreator();
    public final OptionsConfig config;
    public final boolean enabled;
    public final boolean visible;
    public final int[] ids;
    public final int count;
    public final int[] extraIds;

    public SafeParcelableOptions(OptionsConfig config, boolean enabled, boolean visible, int[] ids, int count, int[] extraIds) {
        this.config = config;
        this.enabled = enabled;
        this.visible = visible;
        this.ids = ids;
        this.count = count;
        this.extraIds = extraIds;
    }

    public int getCount() {
        return this.count;
    }

    public int[] getIds() {
        return this.ids;
    }

    public int[] getExtraIds() {
        return this.extraIds;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public final OptionsConfig getConfig() {
        return this.config;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // beginObjectHeader returns the position that finishObjectHeader needs in order to fill in
        // the object's length, so every field write must come between the two calls.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // Field ids 1 to 6 must match what OptionsCreator reads. The false flag means a null value
        // is left out rather than written as a null marker.
        SafeParcelWriter.writeParcelable(parcel, 1, this.config, i, false);
        SafeParcelWriter.writeBoolean(parcel, 2, isEnabled());
        SafeParcelWriter.writeBoolean(parcel, 3, isVisible());
        // The arrays use the same rule, so a null ids or extraIds array is simply absent from the
        // parcel.
        SafeParcelWriter.writeIntArray(parcel, 4, getIds(), false);
        SafeParcelWriter.writeInt(parcel, 5, getCount());
        SafeParcelWriter.writeIntArray(parcel, 6, getExtraIds(), false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
