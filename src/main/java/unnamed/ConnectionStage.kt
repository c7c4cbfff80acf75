package unnamed

/**
 * Where a frame's Bluetooth session stands. The read/write controller reports the connection
 * steps, the update controller adds the steps of a Wi-Fi change and the reconnect wait.
 */
enum class ConnectionStage {
    Idle,
    Initial,
    Connecting,
    Connected,
    Discovered,
    Writing,
    UpdatingWifi,
    ReadWriteComplete,
    ReadyForTransfer,
    WaitingForReconnect,
    Reconnected
}
