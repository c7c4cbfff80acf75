package unnamed

/**
 * Top-level mutable flag shared by every caller, false at start.
 */
var enabled = false

/**
 * Shared action that ignores its InfoScope, usable as a default.
 */
val noOpAction: (InfoScope) -> Unit = object : (InfoScope) -> Unit {
    override fun invoke(info: InfoScope) {
        // Do nothing
    }
}
