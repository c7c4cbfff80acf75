package unnamed

import android.text.TextPaint

/**
 * Sets the paint's alpha from a 0..1 fraction; NaN leaves the paint unchanged.
 */
fun applyTextAlpha(paint: TextPaint, alpha: Float) {
    if (java.lang.Float.isNaN(alpha)) {
        return
    }
    // Clamps, then scales: 0.5 gives round(127.5) = 128, and 1.5 gives 255.
    val fixedAlpha = Math.min(1f, Math.max(0f, alpha))
    val a = Math.round(fixedAlpha * 255)
    paint.alpha = a
}
