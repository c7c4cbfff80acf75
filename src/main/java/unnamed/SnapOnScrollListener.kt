package unnamed

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/**
 * Reports the adapter position the snap helper settles on whenever it changes. With behavior
 * NOTIFY_ON_SCROLL the position is checked on every scroll step, with NOTIFY_ON_SCROLL_STATE_IDLE
 * only once scrolling stops. With notifyOnInit the first position found is reported too.
 */
class SnapOnScrollListener(
    private val snapHelper: SnapHelper,
    private val behavior: Int = NOTIFY_ON_SCROLL_STATE_IDLE,
    private val notifyOnInit: Boolean = true,
    private val onSnapPositionChange: (Int) -> Unit
) : RecyclerView.OnScrollListener() {

    private var snapPosition = RecyclerView.NO_POSITION

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (behavior == NOTIFY_ON_SCROLL) {
            checkSnapPosition(recyclerView)
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (behavior == NOTIFY_ON_SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
            checkSnapPosition(recyclerView)
        }
    }

    private fun checkSnapPosition(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager ?: return
        val snapView = snapHelper.findSnapView(layoutManager) ?: return
        val position = layoutManager.getPosition(snapView)
        if (position == RecyclerView.NO_POSITION || position == snapPosition) {
            return
        }
        val first = snapPosition == RecyclerView.NO_POSITION
        snapPosition = position
        if (!first || notifyOnInit) {
            onSnapPositionChange(position)
        }
    }

    companion object {
        const val NOTIFY_ON_SCROLL = 0
        const val NOTIFY_ON_SCROLL_STATE_IDLE = 1
    }
}
