/*
 * Builder around an aoa message that reads and replaces items in its two indexed lists. Each
 * setter builds the value with t() before storing it.
 */
package unnamed;

public final class ItemsBuilder extends z1c
    implements occ {
  public ItemsBuilder() {
    super(aoa.z());
  }

  public final qoa getFirstItem(int i) {
    return ((aoa) this.c).A(i);
  }


  public final kra getSecondItem(int i) {
    return ((aoa) this.c).B(i);
  }


  public final int getFirstCount() {
    return ((aoa) this.c).x();
  }


  public final int getSecondCount() {
    return ((aoa) this.c).y();
  }


  public final ItemsBuilder setFirstItem(int i, ioa value) {
    // If flag d is set, v runs and d is cleared before any write; this check must stay ahead of
    // every mutation.
    if (this.d) {
      v();
      this.d = false;
    }
    aoa.G((aoa) this.c, i, (qoa) value.t());
    return this;
  }

  public final ItemsBuilder setSecondItem(int index, cra value) {
    if (this.d) {
      v();
      this.d = false;
    }
    aoa.F((aoa) this.c, index, (kra) value.t());
    return this;
  }

  /**
   * The argument is ignored; both constructors start from aoa.z().
   */
  public ItemsBuilder(kna marker) {
    super(aoa.z());
  }
}
