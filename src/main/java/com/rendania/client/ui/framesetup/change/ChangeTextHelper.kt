/*
 * Swaps a TextView's text with a slide: the old text moves 400 px left, then the new text enters
 * from 400 px right.
 */
package com.rendania.client.ui.framesetup.change

import android.widget.TextView

fun TextView.animateChange(newTextString: String)
{
    animate()
        .translationX(-400f)
        .withEndAction { applyText(this, newTextString) }.start()
}

private fun applyText(thisApply: TextView, newTextString: String)
{
    thisApply.text = newTextString
    thisApply.translationX = 400f
    thisApply.animate().translationX(0f).start()
}
