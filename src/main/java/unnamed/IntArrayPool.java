/*
 * Describes int arrays to a generic array pool: element size, log tag, length and allocation.
 */
package unnamed;

public final class IntArrayPool implements ArrayPoolAdapter<int[]> {
    @Override
    public int getElementSizeInBytes() {
        // A Java int takes 4 bytes.
        return 4;
    }

    @Override
    public String getTag() {
        return "IntegerArrayPool";
    }

    @Override
    public int getArrayLength(int[] array) {
        return array.length;
    }

    @Override
    public int[] newArray(int size) {
        return new int[size];
    }
}
