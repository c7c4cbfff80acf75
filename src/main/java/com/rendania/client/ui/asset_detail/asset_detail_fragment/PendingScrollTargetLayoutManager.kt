/*
 * A LinearLayoutManager that remembers the last position and offset requested through its
 * nullable-offset overload and replays them on the first layout pass whose state has items. This
 * lets a scroll requested before the adapter has data land once data arrives. Restoring saved
 * state drops any pending target, so the restored position wins.
 */
package com.rendania.client.ui.asset_detail.asset_detail_fragment

import android.content.Context
import android.os.Parcelable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PendingScrollTargetLayoutManager(
    context: Context,
    orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false
) : LinearLayoutManager(context, orientation, reverseLayout) {

    private var pendingPosition = RecyclerView.NO_POSITION
    private var pendingOffset: Int? = null

    // Overload to allow for nullable offsets
    fun scrollToPositionWithOffset(position: Int, offsetInPx: Int? = 0) {
        super.scrollToPositionWithOffset(position, offsetInPx ?: 0)
        pendingPosition = position
        pendingOffset = offsetInPx
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        // Replaying through the overload records the target again, so the resets must follow it or
        // the target would replay on every layout.
        if (pendingPosition != RecyclerView.NO_POSITION && state.itemCount > 0) {
            scrollToPositionWithOffset(pendingPosition, pendingOffset ?: 0)
            pendingPosition = RecyclerView.NO_POSITION
            pendingOffset = RecyclerView.NO_POSITION
        }
        super.onLayoutChildren(recycler, state)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Clear any pending scroll state if we're restored
        pendingPosition = RecyclerView.NO_POSITION
        pendingOffset = RecyclerView.NO_POSITION
        super.onRestoreInstanceState(state)
    }
}
