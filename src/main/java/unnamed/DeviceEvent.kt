/*
 * Closed set of device connection events. Only Complete and Error pass true for isCompletionEvent,
 * while IdleEvent and Progress keep the false default.
 */
package unnamed

import com.rendania.client.service.bluetooth.model.BTFrameDevice

sealed class DeviceEvent(open val isCompletionEvent: Boolean = false) {
    object IdleEvent : DeviceEvent()
    data class Complete(val device: BTFrameDevice) : DeviceEvent(true)
    data class Progress(val subState: ConnectionStage, val device: BTFrameDevice?, val cause: BluetoothEvent?) :
            DeviceEvent()

    data class Error(val message: String, val lastEvent: BluetoothEvent?) : DeviceEvent(true)
}
