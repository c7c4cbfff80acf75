package unnamed

/**
 * State of the search for frames over Bluetooth.
 */
sealed class DiscoveryState {
    object Idle : DiscoveryState()

    object Searching : DiscoveryState()

    /**
     * Discovery has ended; error is null when it ended without a cause.
     */
    data class Error(val error: Outcome.ErrorOutcome? = null) : DiscoveryState()
}
