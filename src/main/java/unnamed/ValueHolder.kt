/*
 * A ValueBase subtype that exposes one nullable value of any type.
 */
package unnamed

interface ValueHolder : ValueBase {
    public val value: Any?
}
