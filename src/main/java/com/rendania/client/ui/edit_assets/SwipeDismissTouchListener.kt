/*
 * Lets the user drag a view vertically and, on release, animates it back into place or off the
 * screen, reporting a dismiss when it was dragged far enough down. ACTION_DOWN also toggles the
 * controls of the optional player, and it arms dragging only when the touch falls inside the swipe
 * view's hit rect. MOVE offsets the view by the distance from the down position, and UP or CANCEL
 * ends the drag and settles the view. Drag state lives in the instance, so all events of one
 * gesture must reach the same listener.
 */
package com.rendania.client.ui.edit_assets

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import com.google.android.exoplayer2.ui.PlayerView

class SwipeDismissTouchListener(
    private val swipeView: View,
    private val playerView: PlayerView?,
    private val listener: DismissListener
) : View.OnTouchListener {

    interface DismissListener {
        fun onDismiss(dismissed: Boolean)
    }

    private var lastY: Float = 0f
    private var dragging: Boolean = false

    // Past a quarter of the height the view slides out; a downward slide also dismisses
    private fun settle(height: Int) {
        // With a height of 1000 px the threshold is 250. A translation of 300 dismisses and slides
        // to 1000, -300 slides to -1000 without a dismiss, and 100 snaps back to 0.
        val threshold = height / 4
        val from = swipeView.translationY
        val to = when {
            swipeView.translationY < -threshold -> -height.toFloat()
            swipeView.translationY > threshold -> {
                // The dismiss is reported before the slide-out animation starts.
                listener.onDismiss(true)
                height.toFloat()
            }
            else -> 0f
        }

        ObjectAnimator.ofFloat(swipeView, "translationY", from, to)
            .setDuration(200)
            .start()
    }

    // Toggles the player's controls
    private fun togglePlayback() {
        playerView?.apply {
            if (isControllerVisible) {
                hideController()
            } else {
                showController()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent?): Boolean =
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                togglePlayback()
                val hitRect = Rect()
                swipeView.getHitRect(hitRect)
                if (hitRect.contains(event.x.toInt(), event.y.toInt())) {
                    dragging = true
                }
                lastY = event.y
                true
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    val y = event.y
                    // lastY is set only on ACTION_DOWN, so the translation is the total distance
                    // from the down position, not the step since the last move.
                    swipeView.translationY = y - lastY
                }
                true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                // The height used is the height of the view that received the touch, which is not
                // necessarily swipeView.
                settle(view.height)
                true
            }
            else -> false
        }
}
