/*
 * Extends c74 with a required type property of type fc6.
 */
package unnamed

interface TypedEntry : c74 {
    val type: fc6
}
