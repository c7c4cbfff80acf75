package unnamed

/**
 * Why a frame's Wi-Fi update ended without the frame coming back.
 */
enum class ErrorReason {
    Timeout,
    TimeoutWaitingToReconnect,
    ReadingOrWriting
}
