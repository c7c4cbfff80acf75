/*
 * Base for visibility kinds, where comparison, toString and effective visibility all go through
 * the delegate, while subclasses supply the name, the normalized form and the isVisibleIn check.
 */
package unnamed

abstract class Visibility {

    fun compareVisibility(visibility: Visibility): Int? = delegate.compare(visibility.delegate)

    abstract val delegate: VisibilityDelegate

    abstract val name: String

    abstract fun isVisibleIn(
        from: HasType,
        playerEventSource: PlayerEventSource,
        fileNode: FileNode
    ): Boolean

    abstract val normalized: Visibility

    final override fun toString() = delegate.toString()

    val isEffectivelyVisible: Boolean
        get() = delegate.isEffectivelyVisible()
}
