package unnamed;

import java.util.Iterator;

/**
 * An iterator that can also hand out its elements as primitive bytes.
 */
public interface ByteIterator extends Iterator {

    /**
     * Returns the next element as a byte.
     */
    byte nextByte();
}
