/*
 * Base class holding a callback that fills in Compose inspector information.
 */
package unnamed

import androidx.compose.ui.platform.InspectorInfo

abstract class InfoCallbackHolder(
  val info : (InspectorInfo) -> Unit
)
