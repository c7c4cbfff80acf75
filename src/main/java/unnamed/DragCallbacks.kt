/*
 * Callbacks for a press-and-drag gesture, taking the press and drag-start positions, per-move
 * offsets, and an end or cancel signal.
 */
package unnamed

import androidx.compose.ui.geometry.Offset

interface DragCallbacks {
	fun onStart()

	fun onPress(point: Offset)

	fun onDragStart(startPoint: Offset)

	fun onDragEnd()

	fun onDrag(delta: Offset)

	fun onCancel()
}
