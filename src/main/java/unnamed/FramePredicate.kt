/*
 * Pairs a one-argument function from P to R with a separate Boolean test.
 */
package unnamed

interface FramePredicate<in P : Any, out R : Any?> : Function1<P, R> {
    fun test(input: P): Boolean
}
