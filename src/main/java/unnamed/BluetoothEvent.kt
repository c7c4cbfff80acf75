/*
 * A sealed set of events for one Bluetooth link: connect and disconnect, failures, characteristic
 * reads, writes and change notifications, MTU changes and discovered services. Because the
 * hierarchy is sealed, a when over a BluetoothEvent can cover every case without an else branch.
 */
package unnamed

import com.rendania.client.service.bluetooth.model.FrameCharacteristic

sealed class BluetoothEvent {
    object Connected : BluetoothEvent()

    object Disconnected : BluetoothEvent()

    /**
     * Grouping the errors under Failure lets a handler catch all of them with one is-check; read
     * and write failures may carry a null characteristic.
     */
    sealed class Failure : BluetoothEvent() {
        data class ConnectionFailed(
            val message: String,
        ) : Failure()

        data class ReadFailed(
            val characteristic: FrameCharacteristic?,
        ) : Failure()

        data class WriteFailed(
            val characteristic: FrameCharacteristic?,
        ) : Failure()

        data class ServicesDiscoveredFailed(
            val message: String,
        ) : Failure()

        data class GenericError(
            val message: String,
        ) : Failure()
    }

    /**
     * The value may be null, so a successful read can still arrive without bytes.
     */
    data class CharacteristicRead(
        val characteristic: FrameCharacteristic,
        val value: ByteArray?,
    ) : BluetoothEvent()

    data class CharacteristicChanged(
        val characteristic: FrameCharacteristic,
        val value: ByteArray?,
    ) : BluetoothEvent()

    data class MTUChanged(
        val newMTU: Int,
    ) : BluetoothEvent()

    data class ServicesDiscovered(
        val advertisedCharacteristics: List<FrameCharacteristic>,
    ) : BluetoothEvent()

    data class CharacteristicWrite(
        val characteristic: FrameCharacteristic,
    ) : BluetoothEvent()
}
