package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Partial-bind payloads for selection changes, so a grid redraws only the selection state of the
 * cells instead of binding them again.
 */
public final class SelectionPayloads {
    public static final String SELECTION_MODE_CHANGED = "EXTRA_TYPE_SELECTION_MODE_CHANGED";
    public static final String SELECTION_CHANGED = "EXTRA_TYPE_SELECTION_CHANGED";

    private SelectionPayloads() {
    }

    /** The payload's type, or null for a full bind. */
    public static String getPayloadType(Object payload) {
        return payload instanceof String ? (String) payload : null;
    }

    /** Every cell redraws for selection mode turning on or off. */
    public static void notifySelectionModeChanged(RecyclerView.Adapter<?> adapter) {
        adapter.notifyItemRangeChanged(0, adapter.getItemCount(), SELECTION_MODE_CHANGED);
    }

    public static void notifySelectionChanged(int position, RecyclerView.Adapter<?> adapter) {
        adapter.notifyItemChanged(position, SELECTION_CHANGED);
    }
}
