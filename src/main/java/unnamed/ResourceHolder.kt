/*
 * Declares an open subclass of ka7 that adds no members of its own.
 */
package unnamed

open class ResourceHolder : ka7()
