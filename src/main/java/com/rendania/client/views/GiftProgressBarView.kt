/*
 * Marks completed gift steps in an inflated progress layout. bindFrame gets a step count from
 * FrameUtil and checks the frame's gift fields. It then passes each matching bar and label to
 * styleGiftBar, and decides steps 2, 3 and 4 independently of each other. Nothing here resets a
 * step, so binding a different frame leaves the earlier styling in place.
 */
package com.rendania.client.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.rendania.client.R
import com.rendania.frame.model.Frame
import unnamed.FrameUtil

class GiftProgressBarView : FrameLayout {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        View.inflate(context, R.layout.view_gift_progress_bar, this)
    }

    fun bindFrame(frame: Frame) {
        val giftProgress = FrameUtil.countGiftSteps(frame)

        if (frame.frameGift != null) {
            val bar2 = requireViewById<ProgressBar>(R.id.barStep2)
            val label2 = requireViewById<TextView>(R.id.textStep2)
            styleGiftBar(bar2, label2!!)
        }
        // Step 4 depends only on the count: a count of 3 leaves it untouched even when both gift
        // fields are set.
        if (giftProgress >= 4) {
            val bar4 = requireViewById<ProgressBar>(R.id.barStep4)
            val label4 = requireViewById<TextView>(R.id.textStep4)
            styleGiftBar(bar4, label4!!)
        }
        if (frame.deliveredFrameGift != null) {
            val bar3 = requireViewById<ProgressBar>(R.id.barStep3)
            val label3 = requireViewById<TextView>(R.id.textStep3)
            styleGiftBar(bar3, label3)
        }
    }

    /**
     * Every step gets the same styling: a bar at 100 tinted colorPrimary, and a bold gray3 label.
     */
    fun styleGiftBar(bar: ProgressBar, textView: TextView) {
        bar.progress = 100
        val csl = ColorStateList.valueOf(resources.getColor(R.color.colorPrimary))
        bar.progressTintList = csl
        textView.setTextColor(resources.getColor(R.color.gray3))
        textView.setTypeface(null, Typeface.BOLD)
    }
}
