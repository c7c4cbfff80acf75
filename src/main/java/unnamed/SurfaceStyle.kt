/*
 * Implementers supply the colors and elevation; size, max width, border width and corner radius
 * have overridable defaults.
 */
package unnamed

import androidx.compose.ui.unit.dp

interface SurfaceStyle {

	fun containerColor(): Long

	fun contentColor(): Long

	fun borderColor(): Long

	fun defaultSize(): Long = 48.dp.run {
		packSize(value, value)
	}

	fun elevation(): Float

	fun maxWidth(): Float = Float.MAX_VALUE

	fun borderWidth(): Float = 2.0f

	fun cornerRadius(): Float = 16.0f

}
