package unnamed

/**
 * Whether this flexibility is anything other than [Flexibility.INFLEXIBLE].
 */
internal fun Flexibility.isFlexible(): Boolean = this != Flexibility.INFLEXIBLE
