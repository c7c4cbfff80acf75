/*
 * Four fixed frame shapes, each pairing an orientation with a width-to-height ratio and a
 * widescreen flag; for example, 16x10 gives 1.6.
 */
package unnamed

sealed class FrameSpec(val orientation: Orientation, val ratio: Float, val widescreen: Boolean) {
    object Landscape16x10 : FrameSpec(Orientation.Landscape, 1.6f, true)
    object Landscape4x3 : FrameSpec(Orientation.Landscape, 4 / 3f, false)
    object Portrait3x4 : FrameSpec(Orientation.Portrait, 3 / 4f, false)
    object Portrait4x5 : FrameSpec(Orientation.Portrait, 4 / 5f, true)
}
