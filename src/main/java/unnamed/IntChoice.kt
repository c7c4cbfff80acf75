/*
 * Inline Int wrapper whose private constructor leaves Zero and One as the only instances.
 */
package unnamed

@JvmInline
value class IntChoice private constructor(
    private val value: Int,
) {
    companion object {
        val One = IntChoice(1)
        val Zero = IntChoice(0)
    }
}
