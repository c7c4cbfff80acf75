package unnamed

import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * A DrawScope that also exposes an onLayoutChanged callback with no result.
 */
interface ObservableLayout : DrawScope {

	fun onLayoutChanged(): Unit
}
