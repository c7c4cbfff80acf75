/*
 * Returns its Int argument unchanged, with no conversion at all.
 */
package unnamed

public inline fun unwarp(packedValue: Int): Int = packedValue
