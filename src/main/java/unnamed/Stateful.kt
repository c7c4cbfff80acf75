package unnamed

/**
 * A [StateHolder] whose state is exposed as a [State].
 */
interface Stateful<T> : StateHolder<T> {
    /**
     * Narrows the return type, so implementers must expose a State.
     */
    override fun getState(): State
}
