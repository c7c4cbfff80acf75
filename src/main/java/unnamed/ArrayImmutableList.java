/*
 * Immutable list over the first length slots of a backing array, starting at offset 0.
 * internalArray exposes that array, and copyInto writes those slots at a caller's index and
 * returns the index just after them.
 */
package unnamed;

public final class ArrayImmutableList extends ImmutableCollectionBase {
  public static final ImmutableCollectionBase EMPTY = new ArrayImmutableList(new Object[0], 0);
  public final transient Object[] elements;
  public final transient int length;

  public ArrayImmutableList(Object[] object, int i) {
    this.elements = object;
    this.length = i;
  }

  @Override
  public final int copyInto(Object[] objArr, int i) {
    System.arraycopy(this.elements, 0, objArr, i, this.length);
    return i + this.length;
  }

  @Override
  public final int elementCount() {
    return this.length;
  }

  @Override
  public final int offset() {
    return 0;
  }

  @Override
  public final Object get(int i) {
    Preconditions3.checkElementIndex(i, this.length, "index");
    Object obj = this.elements[i];
    // Dereferencing the element makes a null slot throw NullPointerException instead of being
    // returned.
    obj.getClass();
    return obj;
  }

  @Override
  public final Object[] internalArray() {
    return this.elements;
  }

  @Override
  public final int size() {
    return this.length;
  }
}
