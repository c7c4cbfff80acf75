/*
 * Bit-mask checks on a pointer button state Int, plus a default state.
 */
package unnamed

fun Int.isPrimaryPressed(): Boolean {
    return this and 0x21 != 0
}

fun Int.isSecondaryPressed(): Boolean {
    return this and 0x42 != 0
}

fun defaultPointerButtons(): Int {
    return s76.b(0)
}
