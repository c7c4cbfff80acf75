/*
 * An open HostView subclass that adds no members and can itself be subclassed.
 */
package unnamed

open class EmptyHostView : HostView()
