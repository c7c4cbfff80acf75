/*
 * A singleton no-argument function that always returns false.
 */
package unnamed

object FalseSupplier : () -> Boolean {

    override fun invoke(): Boolean = false
}
