/*
 * Frees a RenderNode's recorded display list in one call.
 */
package unnamed

import android.graphics.RenderNode

internal object RenderNodeHelper {

    fun discardRenderNode(node: RenderNode) {
        node.discardDisplayList()
    }
}
