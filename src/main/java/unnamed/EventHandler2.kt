/*
 * Element contract for receiving events one at a time through handle.
 */
package unnamed

@InterfaceMarker
interface EventHandler2 : ElementContainer.Element {


    fun handle(event: Event)
}
