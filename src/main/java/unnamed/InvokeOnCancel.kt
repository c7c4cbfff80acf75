/*
 * Wraps a lambda as a CancelHandler and passes it the cause, which may be null; toString shows the
 * lambda's class and this object's address.
 */
package unnamed

internal class InvokeOnCancel(private val handler: (Throwable?) -> Unit) : CancelHandler() {
    override fun onCancel(cause: Throwable?) = handler(cause)

    override fun toString(): String = "InvokeOnCancel[${DebugUtils.getClassSimpleName(handler)}@${DebugUtils.getHexAddress(this)}]"
}
