package unnamed

/**
 * A handle that owns nothing: disposing it does nothing, it has no parent and it never
 * handles a child's cancellation.
 */
internal object NonDisposableHandle : DisposableHandle, ChildHandle {
    override fun dispose() {}
    /**
     * Returning false reports that this handle did not handle the child's cancellation.
     */
    override fun childCancelled(cause: Throwable): Boolean = false
    override val parent: Job? get() = null
    override fun toString(): String = "NonDisposableHandle"
}
