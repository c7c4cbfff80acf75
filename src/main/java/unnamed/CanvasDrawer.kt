/*
 * Stateless helpers that pass glyph and nine-patch drawing straight to the given Canvas with the
 * caller's arguments unchanged. drawPatch and drawPatchInRectF differ only in taking integer Rect
 * or float RectF bounds.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.NinePatch
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.fonts.Font

object CanvasDrawer {

    fun drawGlyphs(canvas: Canvas, glyphIds: IntArray, glyphIdOffset: Int, positions: FloatArray, positionOffset: Int, glyphCount: Int, font: Font, paint: Paint) {
        canvas.drawGlyphs(glyphIds, glyphIdOffset, positions, positionOffset, glyphCount, font, paint)
    }

    fun drawPatch(canvas: Canvas, patch: NinePatch, rect: Rect, paint: Paint) {
        canvas.drawPatch(patch, rect, paint)
    }

    fun drawPatchInRectF(canvas: Canvas, patch: NinePatch, rectF: RectF, paint: Paint) {
        canvas.drawPatch(patch, rectF, paint)
    }
}
