/*
 * A single-method callback taking a float, usable as a lambda through fun interface conversion.
 */
package unnamed

fun interface FloatCallback {
	fun accept(value: Float)
}
