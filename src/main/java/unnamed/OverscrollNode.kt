/*
 * Draw modifier that paints Android EdgeEffect glows on the sides of a layout. drawOverscroll
 * gives the current size to the overscroll effect and then draws every edge the wrapper reports.
 * Each edge goes through drawEdge, which rotates and shifts the canvas so that one EdgeEffect
 * drawing orientation can serve all four sides. If any edge says it still needs drawing, the
 * effect is invalidated so that another frame is requested.
 */
package unnamed

import android.graphics.Canvas
import android.widget.EdgeEffect
import kotlin.math.roundToInt

internal class OverscrollNode(
    val overscrollEffect: OverscrollEffect,
    val edgeEffectWrapper: EdgeEffectWrapper,
    val overscrollConfig: OverscrollConfig,
    inspectorInfo: InspectorInfo.() -> Unit
) : InfoCallbackHolder(inspectorInfo),
    DrawModifier {

    override fun drawOverscroll(drawScope: ObservableLayout) {
        with(drawScope) {
            overscrollEffect.setSize(size)
            // An empty size skips all drawing but still reports the layout change.
            if (Size2.isEmpty(size)) {
                onLayoutChanged()
                return
            }

            onLayoutChanged()
            overscrollEffect.getState().value

            // Becomes true if any edge's draw call returns true.
            var invalidateOverscroll = false
            drawIntoCanvas { composeCanvas ->
                val canvas = composeCanvas.toAndroidCanvas()
                val overscrollWrapper = edgeEffectWrapper

                if (overscrollWrapper.hasLeft()) {
                    invalidateOverscroll =
                        drawLeftEdge(drawScope, overscrollWrapper.getLeftEdge(), canvas)
                }
                if (overscrollWrapper.hasTop()) {
                    invalidateOverscroll =
                        drawTopEdge(drawScope, overscrollWrapper.getTopEdge(), canvas) || invalidateOverscroll
                }
                if (overscrollWrapper.hasRight()) {
                    invalidateOverscroll =
                        drawRightEdge(drawScope, overscrollWrapper.getRightEdge(), canvas) || invalidateOverscroll
                }
                if (overscrollWrapper.hasBottom()) {
                    invalidateOverscroll =
                        drawBottomEdge(drawScope, overscrollWrapper.getBottomEdge(), canvas) || invalidateOverscroll
                }
                if (invalidateOverscroll) {
                    overscrollEffect.invalidateOverscroll()
                }
            }
        }
    }

    private fun drawBottomEdge(
        drawScope: DrawScope,
        bottomEdge: EdgeEffect,
        canvas: Canvas
    ): Boolean {
        // The bottom padding, converted to pixels, shifts this edge's glow.
        val height = drawScope.toPx(overscrollConfig.getPadding().getBottom())
        return drawEdge(
            180f, Offsets.of(
                -Size2.getHeight(drawScope.size), -Size2.getWidth(drawScope.size) + height
            ),
            bottomEdge,
            canvas
        )
    }

    /**
     * Rotated 270 degrees and shifted by minus the width plus the start padding, which is resolved
     * for the layout direction.
     */
    private fun drawLeftEdge(
        drawScope: DrawScope,
        leftEdge: EdgeEffect,
        canvas: Canvas
    ) = drawEdge(
        270f,
        Offsets.of(
            -Size2.getWidth(drawScope.size),
            drawScope.toPx(overscrollConfig.getPadding().getStart(drawScope.layoutDirection))
        ),
        leftEdge,
        canvas
    )

    /**
     * Rotated 90 degrees. The height is rounded to whole pixels before it is negated, and the end
     * padding is resolved for the layout direction.
     */
    private fun drawRightEdge(
        drawScope: DrawScope,
        rightEdge: EdgeEffect,
        canvas: Canvas
    ) = drawEdge(
        90f,
        Offsets.of(
            0f,
            -(Size2.getHeight(drawScope.size).roundToInt().toFloat())
                    + drawScope.toPx(overscrollConfig.getPadding().getEnd(drawScope.layoutDirection))
        ),
        rightEdge,
        canvas
    )

    /**
     * The top edge needs no rotation, only a shift by the top padding.
     */
    private fun drawTopEdge(drawScope: DrawScope, topEdge: EdgeEffect, canvas: Canvas) =
        drawEdge(
            0f,
            Offsets.of(
                0f,
                drawScope.toPx(overscrollConfig.getPadding().getTop())
            ),
            topEdge,
            canvas
        )

    /**
     * Saves the canvas, rotates it and then translates it, so the translation is applied along the
     * rotated axes. It then draws and restores to the saved count, so no transform carries over to
     * the next edge. It returns EdgeEffect.draw's result, which is true while the glow still needs
     * further frames.
     */
    private fun drawEdge(
        rotationDegrees: Float,
        offset: Long,
        edgeEffect: EdgeEffect,
        canvas: Canvas
    ): Boolean {
        val checkpoint = canvas.save()
        canvas.rotate(rotationDegrees)
        canvas.translate(
            OffsetValue.getX(offset),
            OffsetValue.getY(offset)
        )
        val result = edgeEffect.draw(canvas)
        canvas.restoreToCount(checkpoint)
        return result
    }
}
