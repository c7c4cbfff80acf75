/*
 * Adapts an ActionModeCallback to the platform ActionMode.Callback2 by forwarding menu creation,
 * preparation, clicks and teardown. It also reports the callback's rect as the content area that a
 * floating action mode is placed around.
 */
package unnamed

import android.graphics.Rect
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View

class ActionModeCallbackWrapper(val callback: ActionModeCallback): ActionMode.Callback2() {
    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean
        = callback.onActionItemClicked(mode, item)

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean
        = callback.onCreateActionMode(mode, menu)

    override fun onDestroyActionMode(mode: ActionMode?) {
        callback.onDestroyActionMode()
    }

    override fun onGetContentRect(mode: ActionMode?, view: View?, outRect: Rect?) {
        val rect = callback.rect
        // A null outRect is skipped, and fractional edges are truncated toward zero, so a left
        // edge of 10.7 becomes 10.
        outRect?.set(rect.left.toInt(), rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt())
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean
        = callback.onPrepareActionMode(mode, menu)
}
