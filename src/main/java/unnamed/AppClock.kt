package unnamed

/**
 * The time source analytics reads, so that tests can drive it.
 */
interface AppClock {
    fun currentTimeMillis(): Long
}
