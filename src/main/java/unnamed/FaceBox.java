/*
 * Carries one face's bounds, offsets, size, rotation, scale, alpha, landmark list and contour list
 * as a SafeParcelable. writeToParcel frames the fields between beginObjectHeader and
 * finishObjectHeader and tags each field with its own id, from 1 for the index up to 11 for the
 * contours. Parcels are built through the static CREATOR, a FaceBoxCreator.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class FaceBox extends AbstractSafeParcelable {
    public static final Parcelable.Creator<FaceBox> CREATOR = new FaceBoxCreator();
    public final int index;

    public final Rect bounds;

    public final float xOffset;

    public final float yOffset;

    public final float width;

    public final float height;

    public final float rotation;

    public final float scale;

    public final float alpha;

    /**
     * Raw List. writeTypedList writes its elements as Parcelable items under field id 10.
     */
    public final List landmarks;

    public final List contours;

    public FaceBox(int index, Rect bounds, float xOffset, float yOffset, float width, float height, float rotation, float scale, float alpha, List landmarks, List contours) {
        this.index = index;
        this.bounds = bounds;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.scale = scale;
        this.alpha = alpha;
        this.landmarks = landmarks;
        this.contours = contours;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int trackedFaceIndex = this.index;
        // beginObjectHeader returns the header's start position, and finishObjectHeader needs that
        // same position to close the object. Every field write must therefore come between these
        // two calls.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, trackedFaceIndex);
        // The final false means writeParcelable is not told to allow null, so bounds is expected
        // to be set.
        SafeParcelWriter.writeParcelable(parcel, 2, bounds, flags, false);
        SafeParcelWriter.writeFloat(parcel, 3, xOffset);
        SafeParcelWriter.writeFloat(parcel, 4, yOffset);
        SafeParcelWriter.writeFloat(parcel, 5, width);
        SafeParcelWriter.writeFloat(parcel, 6, height);
        SafeParcelWriter.writeFloat(parcel, 7, this.rotation);
        SafeParcelWriter.writeFloat(parcel, 8, scale);
        SafeParcelWriter.writeFloat(parcel, 9, alpha);
        // Field ids 10 and 11 follow the nine scalar and Rect fields, so ids 1 to 11 each appear
        // once.
        SafeParcelWriter.writeTypedList(parcel, 10, landmarks, false);
        SafeParcelWriter.writeTypedList(parcel, 11, contours, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
