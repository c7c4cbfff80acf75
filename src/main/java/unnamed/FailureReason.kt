package unnamed

/**
 * Why a log file transfer from the frame failed.
 */
enum class FailureReason {
    Timeout,
    NoFTSupport,
    ConnectionError,
    GattError,
    UnknownCharValue,
    OutOfOrderPackets,
    LocalIOError
}
