package unnamed

internal fun g97.useMinimumTouchTarget(): Boolean = h97.a(this, f97.a.k()) != null

internal fun k97.invalidateFocus() {
    lu1.m(this).I0()
}

/**
 * Empty while this node is detached; otherwise derived from the node's coordinator,
 * taken directly when [useMinimumTouchTarget] is set.
 */
internal fun u85.c.minimumTouchTargetModifier(useMinimumTouchTarget: Boolean): am6 =
    if (b1().c2()) {
        // Both branches read the same coordinator. Only the plain-modifier path goes through
        // ch4.b.
        if (useMinimumTouchTarget) {
            lu1.h(this, jk5.a(8)).q3()
        } else {
            ch4.b(lu1.h(this, jk5.a(8)))
        }
    } else {
        am6.e.a()
    }
