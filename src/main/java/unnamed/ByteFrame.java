/*
 * Holds an ID3 frame as an id plus raw bytes, which can be compared, hashed and sent through a
 * Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.google.android.exoplayer2.util.Util;

import java.util.Arrays;

public final class ByteFrame extends Id3Frame {
    /**
     * Rebuilds frames through the Parcel constructor, which reads fields in the same order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<ByteFrame> CREATOR = new Parcelable.Creator<ByteFrame>() {
        @Override
        public ByteFrame createFromParcel(Parcel parcel) {
            return new ByteFrame(parcel);
        }

        @Override
        public ByteFrame[] newArray(int size) {
            return new ByteFrame[size];
        }
    };
    public final byte[] data;

    public ByteFrame(String id, byte[] data) {
        super(id);
        this.data = data;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact same class, so subclasses never compare equal; the bytes are compared
        // by content rather than by reference.
        if (obj != null && ByteFrame.class == obj.getClass()) {
            ByteFrame byteFrame = (ByteFrame) obj;
            return this.id.equals(byteFrame.id) && Arrays.equals(this.data, byteFrame.data);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the id hash and the content hash of the bytes, so equal frames hash alike.
        return ((this.id.hashCode() + 527) * 31) + Arrays.hashCode(this.data);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id);
        parcel.writeByteArray(this.data);
    }

    public ByteFrame(Parcel parcel) {
        // Reads the id and then the byte array, matching the write order; castNonNull only asserts
        // non-null and does not check the value.
        super(Util.castNonNull(parcel.readString()));
        this.data = Util.castNonNull(parcel.createByteArray());
    }
}
