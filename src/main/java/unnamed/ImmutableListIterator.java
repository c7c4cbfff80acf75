/*
 * Read-only ListIterator over the strings of an UnmodifiableLazyStringList. It takes a list
 * iterator from the owner's underlying list at the given start position and forwards all
 * navigation to it. add, set and remove always throw UnsupportedOperationException.
 */
package unnamed;

import java.util.ListIterator;

public final class ImmutableListIterator implements ListIterator {

    public final UnmodifiableLazyStringList owner;
    public final int startIndex;
    public ListIterator<String> delegate;

    public ImmutableListIterator(UnmodifiableLazyStringList unmodifiableLazyStringList, int i) {
        this.owner = unmodifiableLazyStringList;
        this.startIndex = i;
        // The delegate starts at startIndex, so the first next() returns the element at that index
        // and previous() returns the one before it.
        this.delegate = UnmodifiableLazyStringList.getDelegate(unmodifiableLazyStringList).listIterator(i);
    }

    @Override
    public final void add(Object element) {
        // The cast runs before the throw, so a non-String argument fails with ClassCastException
        // instead of UnsupportedOperationException.
        String value = (String) element;
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasNext() {
        return this.delegate.hasNext();
    }

    @Override
    public final boolean hasPrevious() {
        return this.delegate.hasPrevious();
    }

    @Override
    public final Object next() {
        return (String) this.delegate.next();
    }

    @Override
    public final int nextIndex() {
        return this.delegate.nextIndex();
    }

    @Override
    public final Object previous() {
        return (String) this.delegate.previous();
    }

    @Override
    public final int previousIndex() {
        return this.delegate.previousIndex();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void set(Object element) {
        // As in add, a non-String argument fails with ClassCastException before the
        // UnsupportedOperationException is reached.
        String value = (String) element;
        throw new UnsupportedOperationException();
    }
}
