/*
 * Both callbacks, whatever the throwable, call a() on the wrapped handle.
 */
package unnamed

class DisposeOnCancel(
    private val handle: u22
) : un0() {
    override fun i(e: Throwable?) { handle.a() }
    override fun invoke(e: Throwable?) { i(e) }
    override fun toString(): String = "DisposeOnCancel[$handle]"
}
