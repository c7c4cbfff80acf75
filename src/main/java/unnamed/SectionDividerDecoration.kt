/*
 * Provides item spacing and a top divider for a RecyclerView. getItemOffsets looks up each child's
 * view type through the adapter, and onDraw paints one bar whose thickness and color are fixed at
 * construction.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.rendania.client.R

/**
 * RecyclerView decoration that adds spacing below items of view type 6 and draws a divider
 * line at the top of a non-empty list.
 */
internal class SectionDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val dividerPaint = Paint()
    /**
     * 2 dp converted to pixels for the display density; it sets the bar thickness and, multiplied
     * by four, the spacing.
     */
    private val dividerHeight: Float =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2.0f,
            context.resources.displayMetrics
        )

    init {
        dividerPaint.color = ContextCompat.getColor(context, R.color.color_toolbar_view_bg)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val itemCount = parent.adapter?.itemCount ?: Int.MAX_VALUE
        val position: Int = parent.getChildAdapterPosition(view)

        // getChildAdapterPosition gives -1 for a view with no adapter position, and the lower
        // bound excludes that case.
        if (parent.adapter != null && position < itemCount && position >= 0) {
            val viewType = parent.adapter?.getItemViewType(position)
            if (viewType == 6) {
                // At density 2.0, dividerHeight is 4 px, so the bottom gap is 16 px; toInt drops
                // any fraction.
                val bottomOffset = dividerHeight * 4
                outRect.bottom = bottomOffset.toInt()
            }
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.adapter == null || parent.adapter?.itemCount == 0) {
            return
        }

        // Spans the full width from y 0. Because it is drawn in onDraw, it lies beneath the item
        // views.
        c.drawRect(0f, 0f, parent.width.toFloat(), dividerHeight, dividerPaint)
    }
}
