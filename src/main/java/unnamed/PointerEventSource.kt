/*
 * Event element that reports whether it was consumed and its type.
 */
package unnamed

public interface PointerEventSource : EventElement {
    public fun isConsumed(): Boolean

    public fun getType(): EventElementType
}
