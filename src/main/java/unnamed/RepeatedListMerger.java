/*
 * Merges and freezes repeated-field lists that are read and written at a raw field offset inside
 * message objects.
 */
package unnamed;

public final class RepeatedListMerger extends ListFieldAccess {
  public RepeatedListMerger(ConstructorMarker marker) {
    super(null);
  }

  @Override
  public final void mergeFrom(Object target, Object source, long offset) {
    ProtoList list1 = (ProtoList) UnsafeAccess.getObject(target, offset);
    ProtoList list2 = (ProtoList) UnsafeAccess.getObject(source, offset);
    int size1 = list1.size();
    int size2 = list2.size();
    // When both lists hold items, the source is appended to the target list, which is first copied
    // with room for both if it cannot be modified.
    if (size1 > 0 && size2 > 0) {
      if (!list1.isModifiable()) {
        list1 = list1.mutableCopyWithCapacity(size1 + size2);
      }
      list1.addAll(list2);
    }
    // If the target list was empty, the source list object itself is stored into the target, so
    // both messages then share it.
    if (size1 > 0) {
      list2 = list1;
    }
    UnsafeAccess.putObject(target, offset, list2);
  }

  @Override
  public final void clear(Object message, long offset) {
    ((ProtoList) UnsafeAccess.getObject(message, offset)).makeImmutable();
  }
}
