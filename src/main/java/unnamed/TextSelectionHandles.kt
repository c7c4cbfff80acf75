/*
 * Text-field selection helpers that all read state from a TextFieldSelectionManager. One computes
 * where a magnifier should center during a handle drag. Another composes a draggable selection
 * handle, and the last checks whether a handle lies within the field's visible bounds.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlin.math.abs

object TextSelectionHandles {

    fun calculateMagnifierCenter(manager: TextFieldSelectionManager, magnifierSize: IntSize): Offset {
        // Returns Unspecified when there is no drag position, empty text, no dragged handle, or no
        // layout or delegate text.
        val localDragPosition = manager.currentDragPosition ?: return Offset.Unspecified

        val text = manager.transformedText
        if (text.isNullOrEmpty()) {
            return Offset.Unspecified
        }

        val handle = manager.draggingHandle ?: return Offset.Unspecified
        val offsetForPosition = when (handle) {
            Handle.Cursor, Handle.SelectionStart -> manager.value.selection.start
            Handle.SelectionEnd -> manager.value.selection.end
        }

        val layoutResult = manager.state?.layoutResult ?: return Offset.Unspecified
        val transformedText = manager.state?.textDelegate?.text ?: return Offset.Unspecified
        // Maps the selection offset into transformed text and clamps it to 0..length, so
        // getLineForOffset always receives a valid offset.
        val safeOffset = manager.offsetMapping.originalToTransformed(offsetForPosition)
            .coerceIn(0, transformedText.length)

        // Drag position converted to the inner text field coordinates.
        val dragX = layoutResult.translateDecorationToInnerCoordinates(localDragPosition).x

        // Keep the x position within the horizontal bounds of the current line.
        val textLayout = layoutResult.value
        val lineNumber = textLayout.getLineForOffset(safeOffset)
        val left = textLayout.getLineLeft(lineNumber)
        val right = textLayout.getLineRight(lineNumber)
        // minOf/maxOf accept left and right in either order. Example: with a line spanning 10..200
        // and a drag at x=250, centerX becomes 200.
        val centerX = dragX.coerceIn(minOf(left, right), maxOf(left, right))

        // Hide the magnifier when the drag position is more than half its width away from the line.
        if (magnifierSize != IntSize.Zero && abs(dragX - centerX) > magnifierSize.width / 2) {
            return Offset.Unspecified
        }

        // Center vertically on the current line.
        val currentLineTop = textLayout.getLineTop(lineNumber)
        // Vertical midpoint of the line: top 40 and bottom 60 give y=50.
        return Offset(centerX, (textLayout.getLineBottom(lineNumber) - currentLineTop) / 2 + currentLineTop)
    }

    @Composable
    fun TextFieldSelectionHandle(
        isStartHandle: Boolean,
        direction: ResolvedTextDirection,
        manager: TextFieldSelectionManager
    ) {
        // Keyed on both arguments so the drag observer is recreated whenever the handle side or
        // the manager changes.
        val observer = remember(isStartHandle, manager) {
            manager.handleDragObserver(isStartHandle)
        }
        // provide() asks the manager on every call, so the position follows the current selection
        // without recreating this object.
        val position = remember(manager, isStartHandle) {
            object : OffsetProvider {
                override fun provide() = manager.getHandlePosition(isStartHandle)
            }
        }
        // A reversed selection means start and end have crossed, which the handle needs for
        // drawing.
        val handlesCrossed = manager.value.selection.reversed

        // Keyed on observer so gesture detection restarts when a new observer is remembered.
        val modifier = Modifier.pointerInput(observer) {
            detectDownAndDragGesturesWithObserver(observer)
        }

        SelectionHandle(
            position,
            isStartHandle,
            direction,
            handlesCrossed,
            modifier = modifier
        )
    }

    /**
     * Returns false without layout coordinates or visible bounds; a handle exactly on an edge
     * counts as inside.
     */
    fun isHandleInBounds(receiver: TextFieldSelectionManager, isStartHandle: Boolean): Boolean {
        val layoutCoordinates = receiver.state?.layoutCoordinates ?: return false
        val boundsInRoot = layoutCoordinates.visibleBounds() ?: return false
        return boundsInRoot.containsInclusive(receiver.getHandlePosition(isStartHandle))
    }

}
