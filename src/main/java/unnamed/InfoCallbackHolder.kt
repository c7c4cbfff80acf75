package unnamed

/**
 * Subclasses get [info] at construction, and it cannot be reassigned afterwards.
 */
abstract class InfoCallbackHolder(
  val info : (pz3) -> Unit
)
