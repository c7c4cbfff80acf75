/*
 * Each create call returns a new DefaultContentSpec as the ContentSpec.
 */
package unnamed

object ContentFactory {
    @JvmStatic
    fun create(): ContentSpec {
        return DefaultContentSpec()
    }
}
