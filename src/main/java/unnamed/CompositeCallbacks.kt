/*
 * Joins the b54 and j64 interfaces into one type and adds no members.
 */
package unnamed

interface CompositeCallbacks : b54, j64
