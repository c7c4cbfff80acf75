/*
 * Turns list-relative change callbacks into adapter notifications by adding the adapter's current
 * headerCount to each position; counts and payloads pass through unchanged. With headerCount 2, an
 * insert of 3 at position 0 becomes notifyItemRangeInserted(2, 3).
 */
package unnamed;

import androidx.recyclerview.widget.ListUpdateCallback;

/**
 * Forwards list updates to the adapter, offset by its header count.
 */
public class SectionListUpdateCallback
        implements
        ListUpdateCallback {

    public final SectionedRecyclerAdapter adapter;

    public SectionListUpdateCallback(SectionedRecyclerAdapter adapter) {
        this.adapter = adapter;

    }

    @Override
    public void onInserted(int position,
                int count) {
        adapter.notifyItemRangeInserted(position + adapter.headerCount, count);
    }

    @Override
    public void onRemoved(int position, int count) {
        adapter.notifyItemRangeRemoved(position + adapter.headerCount, count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        // Both ends of a move are shifted, so a move from 0 to 4 with headerCount 1 becomes 1 to
        // 5.
        adapter.notifyItemMoved(fromPosition + adapter.headerCount,
                    toPosition + adapter.headerCount);
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        adapter.notifyItemRangeChanged(position + adapter.headerCount, count, payload);
    }
}
