package com.rendania.client.ui.gift

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Shadows.shadowOf

/** Taps and types on an activity's composed screen through the actions its semantics carry, as a user's touch does. */
object ComposeTaps {
    private fun roots(view: View): List<RootForTest> = when (view) {
        is RootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodes(activity: Activity): List<SemanticsNode> = nodes(activity.window.decorView)

    /** The nodes composed in a window: an activity's, or a dialog's, which has a window of its own. */
    fun nodes(window: View): List<SemanticsNode> {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        return roots(window).flatMap {
            it.measureAndLayoutForTest()
            all(it.semanticsOwner.rootSemanticsNode)
        }
    }

    /** Touches the window at the middle of the first node that matches, as a finger does; returns that node. */
    fun touch(window: View, which: (SemanticsNode) -> Boolean): SemanticsNode {
        val node = nodes(window).first(which)
        val at = node.boundsInWindow.center
        val down = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at.x, at.y, 0))
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        return node
    }

    private fun SemanticsNode.texts(): List<String> =
        (config.getOrNull(SemanticsProperties.Text) ?: emptyList<AnnotatedString>()).map { it.text } +
            (config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())

    /** The texts and descriptions shown on the screen. */
    fun texts(activity: Activity): List<String> = nodes(activity).flatMap { it.texts() }

    /** Taps the enabled control labelled with the text; false when none is shown. */
    fun tap(activity: Activity, label: String): Boolean {
        val node = nodes(activity).firstOrNull {
            label in it.texts() && it.config.getOrNull(SemanticsActions.OnClick) != null &&
                it.config.getOrNull(SemanticsProperties.Disabled) == null
        } ?: return false
        node.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        return true
    }

    /** Types the text into the first text field shown. */
    fun type(activity: Activity, text: String) {
        val field = nodes(activity).first { it.config.getOrNull(SemanticsActions.SetText) != null }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
    }
}
