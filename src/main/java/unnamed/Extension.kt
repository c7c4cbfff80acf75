package unnamed

/**
 * Sealed, so implementations must sit in this module and package.
 */
sealed interface Extension : Density
