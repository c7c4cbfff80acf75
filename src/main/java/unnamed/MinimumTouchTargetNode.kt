/*
 * Defines a node class whose I1 override has an empty body, so that call does nothing.
 */
package unnamed

internal class MinimumTouchTargetNode :
    u85.c(),
    k97 {

    override fun I1(w: w97) {}
}
