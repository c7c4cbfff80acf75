/*
 * Array-backed list that keeps its elements in a backing array with a separate logical size. It
 * grows the array by about one and a half times when full. Each mutating method calls the parent's
 * ensureIsMutable first and bumps modCount after changing the data.
 */
package unnamed;

import java.util.Arrays;
import java.util.RandomAccess;

public final class ProtoArrayList
            extends
            AbstractProtoList
            implements
            RandomAccess {

    /**
     * One shared zero-length instance, created with the mutable flag false.
     */
    public static final ProtoArrayList EMPTY = new ProtoArrayList(new Object[0], 0, false);

    public Object[] array;
    /**
     * size counts the slots in use, while array.length is the capacity, so slots from size onward
     * are outside the list.
     */
    public int size;

    public ProtoArrayList(Object[] array,
                int length,
                boolean mutable) {
        super(mutable);
        this.array = array;
        this.size = length;
    }

    public static ProtoArrayList getEmpty() {
        return EMPTY;
    }

    private String outOfBoundsMessage(int index) {
        return "Index:" + index + ", Size:" + size;
    }

    private void ensureIndexValid(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
    }

    @Override
    public final boolean add(Object element) {
        ensureIsMutable();
        if (size == array.length) {
            // New capacity is size*3/2+1. A full array of 0 grows to 1 and one of 4 grows to 7;
            // the +1 keeps an empty array from staying at zero.
            array = Arrays.copyOf(array, size * 3 / 2 + 1);
        }

        array[size++] = element;
        modCount++;
        return true;
    }

    @Override
    public final void add(int index, Object element) {
        ensureIsMutable();
        // index == size is allowed and appends at the end.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }

        // With spare room the tail is shifted in place. Otherwise a bigger array is allocated, and
        // the prefix and the shifted tail are copied into it with a one-slot gap, so the data
        // moves only once.
        if (size < array.length) {
            // Shift everything over to make room
            System.arraycopy(array, index, array, index + 1, size - index);
        } else {
            // Resize to 1.5x the size
            Object[] newArray = new Object[size * 3 / 2 + 1];

            // Copy over prefix before insertion point
            System.arraycopy(array, 0, newArray, 0, index);

            // Shift everything over to make room
            System.arraycopy(array, index, newArray, index + 1, size - index);

            array = newArray;
        }

        array[index] = element;
        size++;
        modCount++;
    }

    @Override
    public final ProtoList mutableCopyWithCapacity(int capacity) {
        // A capacity below size would drop elements. The copy is always mutable, whatever this
        // list's flag is.
        if (capacity < size) {
            throw new IllegalArgumentException();
        }
        return new ProtoArrayList(Arrays.copyOf(array, capacity), size, true);
    }

    @Override
    public final Object get(int index) {
        ensureIndexValid(index);
        return array[index];
    }

    @Override
    public final Object remove(int index) {
        ensureIsMutable();
        ensureIndexValid(index);
        Object value = array[index];
        // Removing the last element needs no shift; only size shrinks.
        if (index < size - 1) {
            System.arraycopy(array, index + 1, array, index, size - index - 1);
        }
        size--;
        modCount++;
        return value;
    }

    @Override
    public final Object set(int index, Object element) {
        ensureIsMutable();
        ensureIndexValid(index);
        Object oldValue = array[index];
        array[index] = element;
        modCount++;
        return oldValue;
    }

    @Override
    public final int size() {
        return size;
    }
}
