package unnamed

// State of a load: idle, in progress, or complete (successfully or with errors)
sealed class LoadState(open val address: String?) {

    // Load is complete either successfully or with errors
    data class Complete(override val address: String, val error: Any? = null) : LoadState(address)

    // Loading is in progress
    data class InProgress(override val address: String, val subState: ConnectionStage) : LoadState(address)

    /**
     * No load has started, so there is no address to report.
     */
    object Idle : LoadState(null)
}
