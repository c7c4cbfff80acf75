/*
 * Restores a saved scroll position. Position.from records one list's first visible index and that
 * item's top pixel offset. The scroller applies it to another list once the adapter holds an item
 * at that index. It checks when it is built and again on each adapter change or insertion, scrolls
 * at most once, and then stops listening.
 */
package unnamed

import android.os.Parcelable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.parcelize.Parcelize

/**
 * Scrolls a list to where another screen's list stood, once the list holds that item: the first
 * visible item and how far its top was from the list's top.
 */
class InitialPositionScroller(
    private val recyclerView: RecyclerView,
    private val layoutManager: LinearLayoutManager,
    private val position: Position
) {
    @Parcelize
    data class Position(val index: Int, val offset: Int) : Parcelable {
        companion object {
            fun from(layoutManager: LinearLayoutManager): Position {
                val index = layoutManager.findFirstVisibleItemPosition()
                // With no visible item, for example in an empty list, the saved position is the
                // top of the list, Position(0, 0).
                if (index == RecyclerView.NO_POSITION) return Position(0, 0)
                return Position(index, layoutManager.findViewByPosition(index)?.top ?: 0)
            }
        }
    }

    private var scrolled = false

    private val observer = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = scrollWhenReady()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = scrollWhenReady()
    }

    init {
        recyclerView.adapter?.registerAdapterDataObserver(observer)
        scrollWhenReady()
    }

    private fun scrollWhenReady() {
        val adapter = recyclerView.adapter ?: return
        // Index 5 needs at least 6 items. With only 5, the scroller waits for the next change or
        // insertion.
        if (scrolled || adapter.itemCount <= position.index) return
        scrolled = true
        layoutManager.scrollToPositionWithOffset(position.index, position.offset)
        adapter.unregisterAdapterDataObserver(observer)
    }
}
