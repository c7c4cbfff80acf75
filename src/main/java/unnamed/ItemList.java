/*
 * A List extended with indexed lookup, an items view and unmodifiable copying.
 */
package unnamed;

import java.util.List;

public interface ItemList extends List {
    public Object getItemAt(int i);
    public List<?> getItems();

    public ItemList unmodifiableCopy();
}
