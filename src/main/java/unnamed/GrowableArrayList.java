package unnamed;

import java.util.Arrays;
import java.util.RandomAccess;

public final class GrowableArrayList<E> extends BaseList<E> implements RandomAccess {

    /**
     * emptyList() always hands out this one shared instance, and compact() is applied to it once
     * in the static block.
     */
    public static final GrowableArrayList<Object> EMPTY_LIST = new GrowableArrayList<>(new Object[0], 0);

    public E[] array;
    public int size;

    static {
        EMPTY_LIST.compact();
    }


    public GrowableArrayList(E[] array, int size) {
        this.array = array;
        this.size = size;
    }

    /**
     * Ensure given index is within bounds of list
     *
     * @param index The index whose validity should be ensured.
     */
    private void checkIndex(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(makeOutOfBoundsMessage(index));
        }
    }

    /**
     * Creates a message describing why given index is out of bounds.
     */
    private String makeOutOfBoundsMessage(int index) {
        int localSize = this.size;
        // 35 is only the builder's starting capacity; longer messages still fit.
        return (new StringBuilder(35)).append("Index:").append(index).append(", Size:").append(localSize).toString();
    }

    /**
     * Returns the shared empty list.
     */
    public static <E> GrowableArrayList<E> emptyList() {
        return (GrowableArrayList<E>) EMPTY_LIST;
    }

    @Override
    public IndexedList<E> mutableCopyWithCapacity(int capacity) {
        // A capacity below size would drop elements. The copy keeps size and pads the new slots
        // with nulls.
        if (capacity < size) {
            throw new IllegalArgumentException();
        }

        return new GrowableArrayList<>(Arrays.copyOf(array, capacity), size);
    }

    @Override
    public boolean add(E element) {
        checkMutable();
        if (size == array.length) {
            // Grows to half again plus one, e.g. 4 -> 7. The +1 lets a zero-length array grow (0
            // -> 1).
            int newCapacity = (size * 3 / 2) + 1;
            array = Arrays.copyOf(array, newCapacity);
        }
        array[size++] = element;
        modCount++;
        return true;
    }

    @Override
    public E get(int index) {
        checkIndex(index);
        return array[index];
    }

    @Override
    public E remove(int index) {
        checkMutable();
        checkIndex(index);
        E value = array[index];
        if (index < size - 1) { // Only need if the index you are removing is not the last index
            System.arraycopy(array, index + 1, array, index, size - index - 1);
        }
        size--;
        modCount++;
        return value;
    }

    @Override
    public E set(int index, E element) {
        checkMutable();
        checkIndex(index);
        E originalValue = array[index];
        array[index] = element;
        modCount++;
        return originalValue;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public void add(int index, E element) {
        checkMutable();
        // Unlike checkIndex, index == size is allowed here and appends at the end.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(makeOutOfBoundsMessage(index));
        }

        // There is spare room, so the tail [index, size) is shifted right by one in place.
        if (size < array.length) {
            System.arraycopy(array, index, array, index + 1, size - index);
        } else {
            // When full, the same 1.5x+1 growth is used, and elements are copied around the gap in
            // one pass instead of copying and then shifting.
            int newCapacity = (size * 3 / 2) + 1;
            Object[] newArray = new Object[newCapacity];

            // Copy the first part directly.
            System.arraycopy(array, 0, newArray, 0, index);

            // Copy the rest shifted over by one to make room for the new value.
            System.arraycopy(array, index, newArray, index + 1, size - index);
            array = (E[]) newArray;
        }
        array[index] = element;
        size++;
        modCount++;
    }
}
