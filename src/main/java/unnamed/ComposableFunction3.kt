/*
 * A three-argument function contract whose invoke2 returns R.
 */
package unnamed

interface ComposableFunction3<P1, P2, P3, R> : Function<R> {
    fun invoke2(p1: P1, p2: P2, p3: P3): R
}
