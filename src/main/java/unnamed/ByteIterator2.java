/*
 * Walks a FieldType's bytes from index 0 up to the size read at construction, so later size
 * changes are not seen; removal is unsupported.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ByteIterator2 implements Iterator {
    public final FieldType bytes;
    public int position;
    public final int limit;

    public ByteIterator2(FieldType bytes) {
        this.bytes = bytes;
        this.position = 0;
        limit = bytes.size();
    }

    @Override
    public final boolean hasNext() {
        return this.position < this.limit;
    }

    @Override
    public final Object next() {
        return nextByte();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    public final byte nextByte() {
        try {
            // The post-increment advances position before byteAt runs, so a failed read still
            // moves past the index; an IndexOutOfBoundsException becomes the
            // NoSuchElementException the Iterator contract expects.
            return this.bytes.byteAt(this.position++);
        } catch (IndexOutOfBoundsException e) {
            throw new NoSuchElementException(e.getMessage());
        }
    }
}
