/*
 * Sealed interface whose implementers must also provide Compose Density members.
 */
package unnamed

import androidx.compose.ui.unit.Density

sealed interface Extension : Density
