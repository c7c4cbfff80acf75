/*
 * Callback pair for reporting lists of string items that were added or removed.
 */
package unnamed;

import java.util.List;

public interface StringItemsListener {

    void onItemsAdded(List<String> items);

    void onItemsRemoved(List<String> items);
}
