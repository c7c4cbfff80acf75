/*
 * A Function returning R that also reports an integer arity.
 */
package unnamed

internal interface ArityFunction<out R> : Function<R> {
    val arity: Int
}
