package unnamed

import androidx.compose.ui.unit.Density

/**
 * A simple [Density] with no scaling.
 */
val density: Density = Density(1f, 1f)
