/*
 * Two hooks take an event, one as preview, each returning a Boolean.
 */
package unnamed

interface EventHandler : ku1 {

    fun consumeEvent(event: fx6): Boolean
    fun consumeEventPreview(event: fx6): Boolean
}
