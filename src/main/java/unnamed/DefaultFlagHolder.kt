/*
 * Declares a top-level Boolean flag, built from a lambda that returns false.
 */
package unnamed

val defaultFlag: sh6<Boolean> = a91.f { false }
