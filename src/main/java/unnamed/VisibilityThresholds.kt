/*
 * Defines the smallest changes treated as visible for animated values of several Compose types,
 * both as companion extensions and as a map keyed by vector converter. Integer types use 1,
 * Offset, Size and Rect use 0.5, Dp and DpOffset use 0.1, and plain floats use 0.01.
 */
package unnamed

import androidx.compose.animation.core.VectorConverter
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

/**
 * Kept as one shared value, so every read of the Rect threshold returns the same instance instead
 * of a new Rect.
 */
private val DEFAULT_THRESHOLD = Rect(0.5f, 0.5f, 0.5f, 0.5f)

val Dp.Companion.VisibilityThreshold: Dp
	get() {
		return Dp(0.1f)
	}

val Int.Companion.VisibilityThreshold: Int
	get() {
		return 1
	}

val IntOffset.Companion.VisibilityThreshold: IntOffset
	get() {
		return IntOffset(1, 1)
	}

val IntSize.Companion.VisibilityThreshold: IntSize
	get() {
		return IntSize(1, 1)
	}

val Offset.Companion.VisibilityThreshold: Offset
	get() {
		return Offset(0.5f, 0.5f)
	}

val Size.Companion.VisibilityThreshold: Size
	get() {
		return Size(0.5f, 0.5f)
	}

val Rect.Companion.VisibilityThreshold: Rect
	get() {
		return DEFAULT_THRESHOLD
	}

/**
 * The map values are per component and match the extension properties; for example, IntSize's (1,
 * 1) appears here as 1f.
 */
val thresholds = mapOf(
	Int.VectorConverter to 1f,
	IntSize.VectorConverter to 1f,
	IntOffset.VectorConverter to 1f,
	Float.VectorConverter to 0.01f,
	Rect.VectorConverter to 0.5f,
	Size.VectorConverter to 0.5f,
	Offset.VectorConverter to 0.5f,
	Dp.VectorConverter to 0.1f,
	DpOffset.VectorConverter to 0.1f,
)
