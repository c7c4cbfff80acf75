package com.rendania.client.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/** This view will calculate which images can be shown by hiding the ones
 * that won't fit horizontally.
 */
class PromoFrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    /**
     * Runs after LinearLayout has placed its children. A child whose right edge passes width minus
     * paddingEnd becomes INVISIBLE. INVISIBLE keeps its space, so later children do not shift.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        if (childCount == 0) {
            return
        }

        // The fit point is the right side, not counting padding.
        val screenFitRight = width - paddingEnd

        // Iterate through children in order, checking if they'll fit on the screen.
        for (i in 0 until childCount) {
            val child = getChildAt(i)

            if (child.right > screenFitRight) {
                child.visibility = View.INVISIBLE
            } else {
                child.visibility = View.VISIBLE
            }
        }
    }
}
