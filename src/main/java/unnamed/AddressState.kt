/*
 * Models the progress of one address as a closed set: in progress at a ConnectionStage, complete,
 * or failed with an ErrorReason, each case carrying the address.
 */
package unnamed

/**
 * Progress states of an address.
 */
sealed class AddressState(
    open val address: String) {

    data class InProgress(
            override val address: String,
        val subState: ConnectionStage): AddressState(address)

    data class Complete(override val address: String): AddressState(address)

    data class Error(
            override val address: String,
        val reason: ErrorReason): AddressState(address)
}
