/*
 * Marks function types taking nine contravariant parameters and returning a covariant R.
 */
package unnamed

public interface NineArgFunction<in P1, in P2, in P3, in P4, in P5, in P6, in P7, in P8, in P9, out R> : Function<R>
