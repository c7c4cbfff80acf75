/*
 * A byte string backed by an entire byte array, with its logical start always at index 0 of the
 * array. Reads index the array directly, substring returns a ByteArraySlice that shares the same
 * array, and equals compares bytes directly when both sides are this class, delegating to the
 * other object otherwise.
 */
package unnamed;

import java.nio.charset.Charset;

public class ByteArrayByteString extends AbstractRecord {
    public final byte[] bytes;

    public ByteArrayByteString(final byte[] bytes) {
        // Stores the given array reference; a null array throws NullPointerException through
        // getClass.
        this.bytes = bytes.getClass().cast(bytes);
    }

    /**
     * The offset is always 0, so logical indices are array indices, and partialHash and substring
     * add it only for uniformity.
     */
    public int getOffset() {
        return 0;
    }

    @Override
    public byte byteAt(final int i) {
        return bytes[i];
    }

    @Override
    public byte rawByteAt(final int i) {
        return bytes[i];
    }

    /**
     * Checks run from cheapest to costliest: identity, type, size and emptiness come before any
     * bytes are read. Cached hash codes can reject a match early, but only when both are nonzero.
     * For other evb implementations, the comparison is handed to obj.equals(this).
     */
    @Override
    public final boolean equals(final Object obj) {
        int size;
        int i;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof evb)) {
            return false;
        }
        evb byteString = (evb) obj;
        if (size() != byteString.size()) {
            return false;
        }
        if (size() == 0) {
            return true;
        }
        if (obj instanceof ByteArrayByteString) {
            final ByteArrayByteString other = (ByteArrayByteString) obj;
            final int hash = peekCachedHashCode();
            final int otherHash = other.peekCachedHashCode();
            if (hash != 0 && otherHash != 0 && hash != otherHash) {
                return false;
            }
            size = size();
            if (size > byteString.size()) {
                throw new IllegalArgumentException("Length too large: " + size + size());
            }
            if (size > byteString.size()) {
                throw new IllegalArgumentException("Ran off end of other: " + 0 + ", " + size + ", " + byteString.size());
            }
            final byte[] bytes = this.bytes;
            final byte[] otherBytes = other.bytes;
            other.getOffset();
            i = 0;
            // Compares byte by byte from index 0 and stops at the first difference.
            while (i < size) {
                if (bytes[i] != otherBytes[i]) {
                    return false;
                }
                ++i;
            }
            return true;
        }
        return obj.equals(this);
    }

    @Override
    public int size() {
        return bytes.length;
    }

    @Override
    public final int partialHash(final int initialHash, final int offset, final int length) {
        return ByteHasher.partialHash(initialHash, bytes, getOffset() + offset, length);
    }

    @Override
    public final evb substring(final int beginIndex, final int endIndex) {
        // checkRange yields the slice length; a zero length returns the shared EMPTY instead of
        // allocating. For example, substring(2, 5) on 10 bytes becomes a slice at offset 2 with
        // length 3.
        final int length = evb.checkRange(beginIndex, endIndex, size());
        if (length == 0) {
            return evb.EMPTY;
        }
        return new ByteArraySlice(bytes, getOffset() + beginIndex, length);
    }

    @Override
    public final String toText(final Charset charset) {
        // Decodes the whole array with the given charset.
        return new String(bytes, 0, size(), charset);
    }

    @Override
    public final void writeTo(final ByteWriter2 byteWriter2) {
        ((BufferedByteWriter) byteWriter2).write(bytes, 0, size());
    }

    @Override
    public final boolean isValidUtf8() {
        byte[] data = bytes;
        return Utf8Validator.isValidUtf8(data, 0, size());
    }
}
