/*
 * Every stage carries the frame address it belongs to. The subclasses add the view state, the
 * failure reason or the received file, and each compares by its fields.
 */
package unnamed

import java.io.File

/**
 * Progress of a log file transfer from a frame.
 */
sealed class TransferResult(open val address: String) {
    data class Connected(override val address: String) : TransferResult(address)

    data class State(override val address: String, val state: ViewState) : TransferResult(address)

    data class Failed(override val address: String, val reason: FailureReason) : TransferResult(address)

    data class Complete(override val address: String, val file: File) : TransferResult(address)
}
