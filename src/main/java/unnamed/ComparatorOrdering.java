/*
 * Comparator base class with fluent helpers. from reuses a comparator that is already an ordering
 * or wraps a plain one, and natural returns one shared instance cast to the requested type.
 * onKeys, onResultOf and reverse each return a new ordering layered over this one.
 */
package unnamed;

import java.util.Comparator;
import java.util.Map;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public abstract class ComparatorOrdering<T> implements Comparator<T> {

    @SuppressWarnings({
            "unchecked", "rawtypes"
    })
    public static <T> ComparatorOrdering<T> from(Comparator<T> comparator) {
        return (comparator instanceof ComparatorOrdering)
                ? (ComparatorOrdering<T>) comparator
                : new ComparatorAdapter<T>(comparator);
    }

    @SuppressWarnings({
            "unchecked", "rawtypes"
    })
    public static <C extends Comparable> ComparatorOrdering<C> natural() {
        return (ComparatorOrdering<C>) NaturalOrdering.INSTANCE;
    }

    @Override
    public abstract int compare(@NullableDecl T a, @NullableDecl T b);

    /**
     * Delegates to SortedList.sortedCopyOf with this ordering as the comparator.
     */
    public <E extends T> SortedList<E> sortedCopy(Iterable<E> elements) {
        return SortedList.sortedCopyOf(this, elements);
    }

    /**
     * Orders map entries by their keys, by feeding a key-extracting function into onResultOf.
     */
    public <T2 extends T> ComparatorOrdering<Map.Entry<T2, ?>> onKeys() {
        return onResultOf(MapEntryFunctions.<T2>keyFunction());
    }

    public <F> ComparatorOrdering<F> onResultOf(
            ValueMapper<F, ? extends T> function) {
        return new FunctionalOrdering<F, T>(function, this);
    }

    public <S extends T> ComparatorOrdering<S> reverse() {
        return new ReverseOrdering<S>(this);
    }

}
