package unnamed

import androidx.compose.ui.graphics.c

/**
 * Layer block that does nothing.
 */
val noOpBlock: c.() -> Unit = {}

/**
 * Constraints created with all default values.
 */
val zeroConstraints = sb1.b()

/**
 * Creates a placement scope for the given lookahead capable placeable.
 */
fun createLookaheadFactory(lookaheadCapablePlaceable: tu4): j36.a =
    uu4(lookaheadCapablePlaceable)

/**
 * Creates a placement scope for the given owner.
 */
fun createOwnerFactory(owner: ot5): j36.a = is5(owner)
