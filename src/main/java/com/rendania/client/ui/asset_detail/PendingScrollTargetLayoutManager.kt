/*
 * A LinearLayoutManager that remembers a scroll target and reapplies it on the first layout pass
 * that has items, so a jump requested before data arrives is kept.
 */
package com.rendania.client.ui.asset_detail

import android.content.Context
import android.os.Parcelable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PendingScrollTargetLayoutManager(
    context: Context,
    orientation: Int = VERTICAL,
    reverseLayout: Boolean = false,
): LinearLayoutManager(context, orientation, reverseLayout) {

    var pendingPosition: Int = RecyclerView.NO_POSITION
    var pendingOffset: Int? = null

    fun scrollToPending(position: Int, offsetInPx: Int? = 0) {
        scrollToPositionWithOffset(position, offsetInPx ?: 0)
        pendingPosition = position
        pendingOffset = offsetInPx
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        // For example, scrollToPending(5, 40) with no items: passes are skipped until itemCount >
        // 0, then position 5 at 40 px is applied once and cleared.
        if (pendingPosition != RecyclerView.NO_POSITION && state.itemCount > 0) {
            scrollToPositionWithOffset(pendingPosition, pendingOffset ?: 0)
            pendingPosition = RecyclerView.NO_POSITION
            pendingOffset = -1
        }
        super.onLayoutChildren(recycler, state)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Dropping the pending target lets the restored state decide the scroll position.
        pendingPosition = RecyclerView.NO_POSITION
        pendingOffset = -1
        super.onRestoreInstanceState(state)
    }
}
