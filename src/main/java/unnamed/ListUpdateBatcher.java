/*
 * Coalesces runs of adjacent list updates of the same kind into one call on the wrapped callback.
 * At most one update is pending at a time; a different kind, or a range that does not touch the
 * pending one, flushes it first.
 */
package unnamed;

import androidx.recyclerview.widget.ListUpdateCallback;

public class ListUpdateBatcher implements ListUpdateCallback {
    public final ListUpdateCallback callback;
    // 0 = nothing pending, 1 = insert, 2 = remove, 3 = change
    public int lastEventType = 0;
    public int lastPosition = -1;
    public int lastCount = -1;
    public Object lastPayload = null;

    public ListUpdateBatcher(ListUpdateCallback callback) {
        this.callback = callback;
    }

    /**
     * Flushes the pending update, if any, and clears it; callers must call this after their last
     * change, or the final update is never delivered.
     */
    public void dispatchPending() {
        int type = this.lastEventType;
        if (type == 0) {
            return;
        }
        if (type != 1) {
            if (type != 2) {
                if (type == 3) {
                    this.callback.onChanged(this.lastPosition, this.lastCount, this.lastPayload);
                }
            } else {
                this.callback.onRemoved(this.lastPosition, this.lastCount);
            }
        } else {
            this.callback.onInserted(this.lastPosition, this.lastCount);
        }
        this.lastPayload = null;
        this.lastEventType = 0;
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        if (this.lastEventType == 3) {
            int previousPosition = this.lastPosition;
            int previousCount = this.lastCount;
            int end = position + count;
            // Merges only overlapping or touching ranges with the same payload object, compared by
            // reference. For example, a pending change at 5 for 3 and a new change at 7 for 4
            // cover 5 to 11, giving position 5 and count 6.
            if (position <= previousPosition + previousCount && end >= previousPosition && this.lastPayload == payload) {
                int max = Math.max(previousCount + previousPosition, end);
                this.lastPosition = Math.min(position, this.lastPosition);
                this.lastCount = max - this.lastPosition;
                return;
            }
        }
        dispatchPending();
        this.lastPosition = position;
        this.lastCount = count;
        this.lastPayload = payload;
        this.lastEventType = 3;
    }

    @Override
    public void onInserted(int position, int count) {
        int previousPosition;
        // Merges when the new insert falls inside or just after the pending range. For example, a
        // pending insert at 5 for 3 plus an insert at 7 for 2 becomes an insert at 5 for 5.
        if (this.lastEventType == 1 && position >= (previousPosition = this.lastPosition) && position <= previousPosition + this.lastCount) {
            this.lastCount += count;
            this.lastPosition = Math.min(position, previousPosition);
            return;
        }
        dispatchPending();
        this.lastPosition = position;
        this.lastCount = count;
        this.lastEventType = 1;
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        // Moves are never batched, so any pending update is sent first to keep the order.
        dispatchPending();
        this.callback.onMoved(fromPosition, toPosition);
    }

    @Override
    public void onRemoved(int position, int count) {
        int previousPosition;
        // Merges when the new removal covers or ends at the pending start. For example, a pending
        // removal at 5 for 3 plus a removal at 3 for 2 becomes a removal at 3 for 5.
        if (this.lastEventType == 2 && (previousPosition = this.lastPosition) >= position && previousPosition <= position + count) {
            this.lastCount += count;
            this.lastPosition = position;
            return;
        }
        dispatchPending();
        this.lastPosition = position;
        this.lastCount = count;
        this.lastEventType = 2;
    }
}
