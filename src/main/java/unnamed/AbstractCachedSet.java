/*
 * Gives a set base class equality by content and a list copy of its elements, built lazily on
 * first request and then kept in a transient field so it is not serialized.
 */
package unnamed;

import java.util.Set;

/** Set base class that compares by content and caches a list copy of its elements. */
public abstract class AbstractCachedSet extends AbstractCollectionBase implements Set {

    public transient ImmutableList cachedList;

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (object instanceof Set) {
            Set<?> other = (Set<?>) object;
            try {
                // Equal sizes plus containment of every element of the other set mean the same
                // members. If containsAll throws because of a null or wrongly typed element, the
                // result is false instead of an exception.
                return size() == other.size() && containsAll(other);
            } catch (NullPointerException e) {
                return false;
            } catch (ClassCastException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return SetHashes.hash(this);
    }

    public final ImmutableList getCachedList() {
        // The field is read once into a local, so the null check and the returned value use the
        // same reference.
        ImmutableList list = cachedList;
        if (list == null) {
            return cachedList = createList();
        }
        return list;
    }

    /**
     * Subclasses may override this to build the list another way. The default takes a snapshot of
     * toArray() at the first getCachedList call.
     */
    public ImmutableList createList() {
        return ImmutableList.copyOf(toArray());
    }
}
