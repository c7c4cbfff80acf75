/*
 * Immutable record of position, size, rotation, scale, alpha, depth, three edge values, and arrays
 * of points and segments. It is written to a parcel in a field-numbered format through
 * SafeParcelWriter, and CREATOR is a ParcelableRecordCreator instance.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableRecord extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelableRecord> CREATOR = new ParcelableRecordCreator();

    /**
     * Written as field 1; fields go out under ids 1 to 15, and those ids, not declaration order,
     * fix the layout that any reader must follow.
     */
    public final int versionCode;
    public final int flags;
    public final float x;
    public final float y;
    public final float width;
    public final float height;
    public final float rotation;
    public final float scale;
    public final float alpha;
    public final RecordPoint[] points;
    public final float left;
    public final float top;
    public final float right;
    public final RecordSegment[] segments;
    public final float depth;

    public ParcelableRecord(int versionCode, int flags, float x, float y, float width, float height, float rotation,
                           float scale, float alpha, RecordPoint[] points, float left, float top, float right,
                           RecordSegment[] segments, float depth) {
        this.versionCode = versionCode;
        this.flags = flags;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.scale = scale;
        this.alpha = alpha;
        this.points = points;
        this.left = left;
        this.top = top;
        this.right = right;
        this.segments = segments;
        this.depth = depth;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The header position returned here must be passed to finishObjectHeader at the end so the
        // writer can close the object.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, versionCode);
        // this.flags is the record's own value, while the flags parameter is passed on to the two
        // typed-array writes.
        SafeParcelWriter.writeInt(parcel, 2, this.flags);
        SafeParcelWriter.writeFloat(parcel, 3, x);
        SafeParcelWriter.writeFloat(parcel, 4, y);
        SafeParcelWriter.writeFloat(parcel, 5, width);
        SafeParcelWriter.writeFloat(parcel, 6, height);
        SafeParcelWriter.writeFloat(parcel, 7, rotation);
        SafeParcelWriter.writeFloat(parcel, 8, scale);
        SafeParcelWriter.writeTypedArray(parcel, 9, points, flags, false);
        SafeParcelWriter.writeFloat(parcel, 10, left);
        SafeParcelWriter.writeFloat(parcel, 11, top);
        SafeParcelWriter.writeFloat(parcel, 12, right);
        SafeParcelWriter.writeTypedArray(parcel, 13, segments, flags, false);
        // alpha is written as field 14, after segments, although the constructor takes it before
        // points; reading must follow these ids.
        SafeParcelWriter.writeFloat(parcel, 14, alpha);
        SafeParcelWriter.writeFloat(parcel, 15, depth);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
