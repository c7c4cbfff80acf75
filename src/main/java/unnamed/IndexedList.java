/*
 * A random-access List that also reports mutability, compacts, and takes a capacity.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public interface IndexedList<E> extends List<E>, RandomAccess {
    boolean isMutable();

    void compact();

    IndexedList<E> withCapacity(int size);
}
