package unnamed

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer

fun Modifier.scaleUniform(scale: Float): Modifier {
    return scaleNonUniform(scale, scale)
}

fun Modifier.scaleNonUniform(scaleX: Float, scaleY: Float): Modifier {
    // Exact float comparison: only when both factors are exactly 1 is this modifier returned
    // without a graphics layer.
    return if (scaleX == 1f && scaleY == 1f) {
        this
    } else {
        // graphics layer with only scaleX and scaleY set; the mask leaves every other value at its default
        this.graphicsLayer(scaleX = scaleX, scaleY = scaleY)
    }
}
