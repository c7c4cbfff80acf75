/*
 * Read-only view over a LazyStringList: size, element and raw reads go to the wrapped list. Add,
 * set and remove keep the AbstractList defaults, which throw UnsupportedOperationException.
 * Iteration uses ImmutableListIterator and LazyStringIterator over this view.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public final class UnmodifiableLazyStringList extends AbstractList implements LazyStringList, RandomAccess {
    public final LazyStringList list;

    public UnmodifiableLazyStringList(LazyStringList list) {
        this.list = list;
    }

    /**
     * Static access to the wrapped list, bypassing this view.
     */
    public static LazyStringList getList(UnmodifiableLazyStringList unmodifiableLazyStringList) {
        return unmodifiableLazyStringList.list;
    }

    @Override // unnamed.LazyStringList
    public final LazyStringList getUnmodifiableView() {
        // This object is already an unmodifiable view, so no new wrapper is made.
        return this;
    }

    @Override // unnamed.LazyStringList
    public final List<?> getUnderlyingElements() {
        return this.list.getUnderlyingElements();
    }

    @Override // unnamed.LazyStringList
    public final Object getRaw(int i) {
        return this.list.getRaw(i);
    }

    @Override // java.util.AbstractList, java.util.List
    public final Object get(int i) {
        // Each element is cast to String, so a non-String element fails with ClassCastException.
        return (String) this.list.get(i);
    }

    @Override // java.util.AbstractList, java.util.List
    public final ListIterator<String> listIterator(int i) {
        return new ImmutableListIterator(this, i);
    }

    @Override // java.util.AbstractList, java.util.List
    public final Iterator<String> iterator() {
        return new LazyStringIterator(this);
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.List
    public final int size() {
        return this.list.size();
    }
}
