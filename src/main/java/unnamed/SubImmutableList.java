/*
 * A read-only window onto a parent list: indexes are shifted by offset and bounded by length,
 * while the backing array and base offset come from the parent.
 */
package unnamed;

public final class SubImmutableList extends ImmutableListBase {
  public final ImmutableListBase parentList;
  public final transient int offset;
  public final transient int length;

  public SubImmutableList(ImmutableListBase parentList, int offset, int length) {
    this.parentList = parentList;
    this.offset = offset;
    this.length = length;
  }

  @Override
  public final int getTotalLength() {
    // End position within the shared array, for example parent offset 2, offset 3 and length 4
    // give 9.
    return parentList.getOffset() + offset + length;
  }

  @Override
  public final int getOffset() {
    return parentList.getOffset() + offset;
  }

  @Override
  public final Object get(int index) {
    // Bounds are checked against this window's length, not the parent's size.
    Preconditions2.checkElementIndex(index, length, "index");
    return parentList.get(index+offset);
  }

  @Override
  public final Object[] getArray() {
    return parentList.getArray();
  }

  @Override
  public final ImmutableListBase subList(int fromIndex, int toIndex) {
    // Checks against this window's length, then shifts both bounds by offset and asks the parent,
    // so the result is cut straight from the parent instead of nesting windows.
    Preconditions2.checkPositionIndexes(fromIndex, toIndex, length);
    int offset = this.offset;
    return parentList.subList(fromIndex+offset, toIndex+offset);
  }

  @Override
  public final int size() {
    return length;
  }
}
