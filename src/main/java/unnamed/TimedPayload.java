/*
 * A SpliceCommand holding a sequence number, a raw byte payload and a timestamp, built either from
 * a ParsableByteArray or from a Parcel. The Parcel constructor must read fields in the same order
 * that writeToParcel writes them: timestamp, then sequence, then payload.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.exoplayer2.metadata.scte35.SpliceCommand;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

public final class TimedPayload extends SpliceCommand {

    public static final Parcelable.Creator<TimedPayload> CREATOR = new Parcelable.Creator<TimedPayload>() {
        @Override
        public TimedPayload createFromParcel(Parcel parcel) {
            return new TimedPayload(parcel);
        }

        @Override
        public TimedPayload[] newArray(int size) {
            return new TimedPayload[size];
        }
    };

    public final long sequence;
    public final long timestamp;
    public final byte[] payload;

    /**
     * Reads a four-byte unsigned sequence and takes the rest of the declared length as payload.
     * For example, a payloadLength of 10 yields a 6-byte payload. A length below 4 gives a
     * negative array size, which throws.
     */
    public static TimedPayload readFromStream(ParsableByteArray stream, int payloadLength, long timestampMs) {
        long sequence = stream.readUnsignedInt();
        byte[] payload = new byte[payloadLength - 4];
        stream.readBytes(payload, 0, payload.length);
        return new TimedPayload(sequence, payload, timestampMs);
    }

    public TimedPayload(long sequence, byte[] payload, long timestampMs) {
        this.timestamp = timestampMs;
        this.sequence = sequence;
        this.payload = payload;
    }

    public TimedPayload(Parcel in) {
        this.timestamp = in.readLong();
        this.sequence = in.readLong();
        this.payload = Util.castNonNull(in.createByteArray());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeLong(sequence);
        dest.writeByteArray(this.payload);
    }
}
