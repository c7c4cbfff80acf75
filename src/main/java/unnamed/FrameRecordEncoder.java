/*
 * Serialises an EventMessage into one byte array. The scheme URI and the value come first as
 * zero-terminated strings, then duration and id as 8-byte longs, then the raw message data.
 */
package unnamed;

import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class FrameRecordEncoder {

    // writes the string followed by a zero terminator byte
    public static void writeString(DataOutputStream stream, String value) throws IOException {
        // writeBytes keeps only the low byte of each char.
        stream.writeBytes(value);
        stream.writeByte(0);
    }

    /**
     * Buffer and stream are reused and reset on each encode, so calls on one instance must not
     * overlap.
     */
    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream(512);

    public final DataOutputStream stream = new DataOutputStream(buffer);

    public byte[] encode(EventMessage record) {
        buffer.reset();
        try {
            writeString(stream, record.schemeIdUri);

            String text = record.value;
            if (text == null) {
                text = "";
            }
            writeString(stream, text);

            // Example: scheme "ab", a null value and 5 data bytes give 3 + 1 + 8 + 8 + 5 = 25
            // bytes.
            stream.writeLong(record.durationMs);
            stream.writeLong(record.id);
            stream.write(record.messageData);

            stream.flush();
            return buffer.toByteArray();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }
}
