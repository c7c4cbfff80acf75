package unnamed

/**
 * The clock the app gives analytics at start: the device's wall clock.
 */
class ClientAnalyticsConfig : AppClock {
    override fun currentTimeMillis(): Long = System.currentTimeMillis()
}
