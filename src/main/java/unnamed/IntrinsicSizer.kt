package unnamed

/**
 * Reports a node's intrinsic sizes for a given width or height, together with the data attached to it.
 */
interface IntrinsicSizer {

    /**
     * May be null, so callers must handle a node with no data.
     */
    val layoutData: Any?
    fun minHeightForWidth(width: Int): Int
    fun minWidthForHeight(height: Int): Int
    fun maxWidthForHeight(height: Int): Int
    fun maxHeightForWidth(width: Int): Int
}
