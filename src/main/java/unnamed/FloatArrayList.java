/*
 * Growable list of primitive floats, backed by an array whose first size slots hold the elements,
 * boxing values only at the List boundary. Every mutator calls ensureIsMutable before it touches
 * the array, and each structural change bumps modCount. The shared EMPTY instance has
 * makeImmutable called on it at class load. Growth happens in insertFloat, by about half, and in
 * addAll, to the exact size needed. mutableCopyWithCapacity makes a new instance over a copied
 * array with room for at least the current elements.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

public final class FloatArrayList extends AbstractProtoList implements ProtoList, RandomAccess {
    /**
     * Shared zero-size instance, built with the default capacity of 10 and frozen by the static
     * block below.
     */
    public static final FloatArrayList EMPTY;
    /**
     * Only indices below size hold live elements, and the slots past it are spare capacity.
     */
    public float[] array;
    public int size;

    static {
        FloatArrayList floatArrayList = new FloatArrayList();
        EMPTY = floatArrayList;
        floatArrayList.makeImmutable();
    }

    public FloatArrayList() {
        // A new list starts with room for 10 floats and no elements.
        this(new float[10], 0);
    }

    /**
     * A valid index for reads, sets and removals satisfies 0 <= i < size, so a 3-element list
     * accepts only 0, 1 and 2.
     */
    private final void checkIndex(int i) {
        if (i < 0 || i >= this.size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(i));
        }
    }

    /**
     * Builds the message for both checkIndex and insertFloat, so index 5 on a 3-element list gives
     * "Index:5, Size:3". The 35 is only the builder's initial capacity.
     */
    private final String outOfBoundsMessage(int i) {
        int currentSize = this.size;
        StringBuilder sb = new StringBuilder(35);
        sb.append("Index:");
        sb.append(i);
        sb.append(", Size:");
        sb.append(currentSize);
        return sb.toString();
    }

    @Override
    public final void add(int i, Object obj) {
        insertFloat(i, ((Float) obj).floatValue());
    }

    @Override
    public final boolean addAll(Collection collection) {
        ensureIsMutable();
        Internal.checkNotNull(collection);
        // Any other collection type goes through the superclass, while a FloatArrayList is copied
        // in one array copy.
        if (!(collection instanceof FloatArrayList)) {
            return super.addAll(collection);
        }
        FloatArrayList floatArrayList = (FloatArrayList) collection;
        int otherSize = floatArrayList.size;
        // Adding an empty FloatArrayList changes nothing, leaves modCount alone and reports false.
        if (otherSize == 0) {
            return false;
        }
        int currentSize = this.size;
        // Guards the int sum currentSize + otherSize. A size of Integer.MAX_VALUE - 1 plus 2
        // elements would wrap negative, so it throws OutOfMemoryError instead.
        if (Integer.MAX_VALUE - currentSize >= otherSize) {
            int newSize = currentSize + otherSize;
            float[] elements = this.array;
            if (newSize > elements.length) {
                // Grows to exactly the combined size with no slack, unlike the 1.5x growth in
                // insertFloat.
                this.array = Arrays.copyOf(elements, newSize);
            }
            System.arraycopy(floatArrayList.array, 0, this.array, this.size, floatArrayList.size);
            this.size = newSize;
            modCount++;
            return true;
        }
        throw new OutOfMemoryError();
    }

    public final void addFloat(float f) {
        // Appends by inserting at index size, which insertFloat accepts.
        insertFloat(this.size, f);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Objects that are not a FloatArrayList are compared with the superclass's List equality.
        if (!(obj instanceof FloatArrayList)) {
            return super.equals(obj);
        }
        FloatArrayList floatArrayList = (FloatArrayList) obj;
        if (this.size != floatArrayList.size) {
            return false;
        }
        float[] otherElements = floatArrayList.array;
        for (int i = 0; i < this.size; i++) {
            // Compares with primitive ==, so a NaN element never matches and 0.0f matches -0.0f.
            if (this.array[i] != otherElements[i]) {
                return false;
            }
        }
        return true;
    }

    public final void insertFloat(int i, float f) {
        ensureIsMutable();
        // The index may equal size, which appends. Negative or larger indices fall through to the
        // exception at the end.
        if (i >= 0) {
            int currentSize = this.size;
            if (i <= currentSize) {
                float[] elements = this.array;
                if (currentSize < elements.length) {
                    // With spare room, the tail [i, size) shifts right by one in place to open
                    // slot i.
                    System.arraycopy(elements, i, elements, i + 1, currentSize - i);
                } else {
                    // When the array is full it grows to size * 3 / 2 + 1, so 10 becomes 16. The
                    // head and the tail are copied on either side of the gap at i.
                    float[] grown = new float[(((currentSize * 3) / 2) + 1)];
                    System.arraycopy(elements, 0, grown, 0, i);
                    System.arraycopy(this.array, i, grown, i + 1, this.size - i);
                    this.array = grown;
                }
                this.array[i] = f;
                this.size++;
                modCount++;
                return;
            }
        }
        throw new IndexOutOfBoundsException(outOfBoundsMessage(i));
    }

    @Override
    public final Object get(int i) {
        checkIndex(i);
        return Float.valueOf(this.array[i]);
    }

    @Override // unnamed.ProtoList
    public final ProtoList mutableCopyWithCapacity(int i) {
        // A capacity below the current size would drop elements, so it is refused with
        // IllegalArgumentException.
        if (i >= this.size) {
            return new FloatArrayList(Arrays.copyOf(this.array, i), this.size);
        }
        throw new IllegalArgumentException();
    }

    @Override
    public final int hashCode() {
        // Uses the List.hashCode scheme with multiplier 31 over the float bit patterns, so [1.0f]
        // hashes to 31 + Float.floatToIntBits(1.0f).
        int i = 1;
        for (int i2 = 0; i2 < this.size; i2++) {
            i = (i * 31) + Float.floatToIntBits(this.array[i2]);
        }
        return i;
    }

    @Override
    public final Object remove(int i) {
        ensureIsMutable();
        checkIndex(i);
        float[] elements = this.array;
        float f = elements[i];
        // Removing the last element needs no shift, because decrementing size alone drops it.
        if (i < this.size - 1) {
            System.arraycopy(elements, i + 1, elements, i, (this.size - i) - 1);
        }
        this.size--;
        modCount++;
        return Float.valueOf(f);
    }

    @Override
    public final void removeRange(int i, int i2) {
        ensureIsMutable();
        // Only toIndex < fromIndex is rejected here. With size 5, removing [1, 3) moves elements 3
        // and 4 down to slots 1 and 2, and size becomes 3.
        if (i2 >= i) {
            float[] elements = this.array;
            System.arraycopy(elements, i2, elements, i, this.size - i2);
            this.size -= i2 - i;
            modCount++;
            return;
        }
        throw new IndexOutOfBoundsException("toIndex < fromIndex");
    }

    @Override
    public final Object set(int i, Object obj) {
        // Unboxing comes before the mutability and index checks, so a null or non-Float argument
        // fails first.
        float floatValue = ((Float) obj).floatValue();
        ensureIsMutable();
        checkIndex(i);
        float[] elements = this.array;
        float f = elements[i];
        // Replacing an element is not a structural change, so modCount is not bumped.
        elements[i] = floatValue;
        return Float.valueOf(f);
    }

    @Override
    public final int size() {
        return this.size;
    }

    /**
     * Wraps the given array without copying it, and size must not exceed elements.length.
     */
    public FloatArrayList(float[] elements, int size) {
        this.array = elements;
        this.size = size;
    }

    @Override
    public final boolean remove(Object obj) {
        ensureIsMutable();
        // Linear search for the first element whose boxed value equals obj. Float.equals compares
        // bit patterns, so NaN can be found here. A null obj throws once the list has an element.
        int i = 0;
        while (true) {
            if (i < this.size) {
                if (obj.equals(Float.valueOf(this.array[i]))) {
                    break;
                }
                i++;
            } else {
                // -1 marks that no element matched.
                i = -1;
                break;
            }
        }
        if (i == -1) {
            return false;
        }
        float[] elements = this.array;
        // Shifts the tail left over slot i, and when i is the last index the copy length is zero.
        System.arraycopy(elements, i + 1, elements, i, (this.size - i) - 1);
        this.size--;
        modCount++;
        return true;
    }
}
