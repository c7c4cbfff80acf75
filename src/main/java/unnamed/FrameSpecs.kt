package unnamed

import android.graphics.RectF

val FrameSpec.isLandscape: Boolean
    get() = orientation == Orientation.Landscape

fun isPortraitFrame(spec: FrameSpec): Boolean = spec.orientation == Orientation.Portrait

object FrameSpecs {
    private val all = listOf(FrameSpec.Landscape16x10, FrameSpec.Landscape4x3, FrameSpec.Portrait3x4, FrameSpec.Portrait4x5)

    /**
     * The frame spec whose width-over-height ratio is nearest to the rectangle's, or null for an
     * empty rectangle.
     */
    fun fromRect(rect: RectF): FrameSpec? {
        if (rect.width() <= 0f || rect.height() <= 0f) {
            return null
        }
        val ratio = rect.width() / rect.height()
        return all.minByOrNull { Math.abs(it.ratio - ratio) }
    }
}
