package unnamed

fun UiModifier.scaleUniform(scale: Float): UiModifier {
    return scaleNonUniform(scale, scale)
}

fun UiModifier.scaleNonUniform(scaleX: Float, scaleY: Float): UiModifier {
    // Exact float comparison: only when both factors are exactly 1 is this modifier returned
    // without a graphics layer.
    return if (scaleX == 1f && scaleY == 1f) {
        this
    } else {
        // graphics layer with only scaleX and scaleY set; the mask leaves every other value at its default
        androidx.compose.ui.graphics.b.c(
            this, scaleX, scaleY, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
            0f, 0L, null, false, null, 0L, 0L, 0, 131068, null
        )
    }
}
