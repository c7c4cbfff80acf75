/*
 * Single-method interface turning raw bytes into a string, callable as a lambda.
 */
package unnamed

fun interface ByteEncoder {
    fun encode(rawBytes: ByteArray): String
}
