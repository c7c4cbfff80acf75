/*
 * Feature switch whose getter yields true on every read.
 */
package unnamed

object Flags {
    val isEnabled: Boolean
        get() = true
}
