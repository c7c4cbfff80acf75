/*
 * Subclasses must supply handleError and also invoke, as a (Throwable) -> Unit function.
 */
package unnamed

abstract class ErrorConsumer: ThrowableBase(), Function1<Throwable,Unit> {
    abstract fun handleError(error: Throwable)
}
