/*
 * View of size elements of another jtc, starting at offset, that reads through to that list
 * without copying.
 */
package unnamed;

public final class SubListImpl extends jtc {
  public SubListImpl(jtc list, int offset, int size) {
    this.fullList = list;
    this.offset = offset;
    this.size = size;
  }

  public final transient int offset;
  public final transient int size;
  public final jtc fullList;
  @Override
  public final Object get(int i) {
    // The index is checked against this view's size, not the full list's: with offset 2 and size
    // 3, get(1) reads fullList.get(3).
    vta.a(i, this.size, "index");
    return this.fullList.get(i + this.offset);
  }

  @Override
  public final int size() {
    return this.size;
  }

  @Override public final jtc subList(int i, int i2) {
    vta.c(i, i2, this.size);
    jtc list = this.fullList;
    int offset = this.offset;
    // A nested sublist maps straight onto the full list, so views never stack: subList(1, 3) on
    // offset 2 becomes fullList.subList(3, 5).
    return list.subList(i + offset, offset + i2);
  }

  @Override 
  public final Object[] i() {
    return this.fullList.i();
  }

  @Override 
  public final int f() {
    return this.offset + this.fullList.f();
  }

  @Override 
  public final int c() {
    return this.offset + this.fullList.f() + this.size;
  }
}
