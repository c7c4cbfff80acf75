/*
 * A named operation invoked with any arguments, returning R.
 */
package unnamed

interface NamedCallable<R> {
    fun call(vararg args: Any?): R

    fun getName(): String
}
