package unnamed

/**
 * A BaseNode that also exposes an onLayoutChanged callback with no result.
 */
interface ObservableLayout : BaseNode {

	fun onLayoutChanged(): Unit
}
