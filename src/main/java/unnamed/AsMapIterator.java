/*
 * Iterates over a multimap's key-to-collection view and hands out each backing collection wrapped
 * by the owning multimap. next keeps the raw collection so that remove can drop the entry from the
 * submap, subtract its size from the multimap's total and empty it. remove is allowed once after
 * each next.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class AsMapIterator implements Iterator {
    public final Iterator entryIterator;
    public Collection currentCollection;
    public final MultimapAsMap multimap;

    public AsMapIterator(MultimapAsMap multimap) {
        this.multimap = multimap;
        this.entryIterator = multimap.submap.entrySet().iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.entryIterator.hasNext();
    }

    @Override
    public final Object next() {
        Map.Entry entry = (Map.Entry) this.entryIterator.next();
        // Kept unwrapped so remove can read the exact size of, and clear, the collection stored in
        // the submap.
        this.currentCollection = (Collection) entry.getValue();
        MultimapAsMap multimap = this.multimap;
        Object key = entry.getKey();
        Collection collection = multimap.multimap.wrapCollection(key, (Collection) entry.getValue());
        return new MapEntry(key, collection);
    }

    @Override
    public final void remove() {
        CollectionPreconditions.checkState(this.currentCollection != null, "no calls to next() since the last call to remove()");
        this.entryIterator.remove();
        // The size is read before clear runs, because clear would leave it at zero and the total
        // would not drop.
        MapBasedMultimap.reduceTotalSize(this.multimap.multimap, this.currentCollection.size());
        this.currentCollection.clear();
        this.currentCollection = null;
    }

}
