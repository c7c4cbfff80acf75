/*
 * Appends a code point and returns the same builder, so calls can be chained.
 */
package unnamed

fun StringBuilder.appendCodePointTo(codePoint: Int): StringBuilder = appendCodePoint(codePoint)
