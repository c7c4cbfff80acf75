/*
 * Declares a BaseSpec subtype with no members of its own.
 */
package unnamed

class FallbackSpec() : BaseSpec()
