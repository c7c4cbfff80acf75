/*
 * Wraps one Android GATT connection to a BTFrameDevice as a Flow of BluetoothEvent. connect builds
 * a callbackFlow whose inner GattCallback opens the connection and turns each platform callback
 * into an event sent through the flow's producer scope. The request methods act on that callback's
 * gatt and its map of discovered characteristics, and return only whether a request was started;
 * outcomes arrive later as events. gattConnection and connectionFlow are the shared state: connect
 * sets them, closing the flow clears them, and while either is set a new connect is refused.
 * Characteristic operations return false until discoverServices has completed successfully.
 */
package unnamed

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.os.Build
import com.rendania.client.analytics.AEvent
import com.rendania.client.service.bluetooth.model.BTFrameDevice
import com.rendania.client.service.bluetooth.model.BTTracking
import com.rendania.client.service.bluetooth.model.FrameCharacteristic
import com.rendania.frame.util.AppLog
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOf

/**
 * Lint's permission check is silenced for the whole class, so holding the runtime Bluetooth
 * permission before calling connect or any request is left to callers.
 */
@SuppressLint("MissingPermission")
class BTGattConnectionPublisher(
    val wrapper: BluetoothAccess,
    val device: BTFrameDevice,
    private val tracking: BTTracking,
) {
    private val logTag = "BTGattConnectionPublisher"
    /**
     * Set inside the flow once the connection attempt has started, and cleared in awaitClose; the
     * Boolean request methods return false while it is null.
     */
    var gattConnection: GattCallback? = null
    /**
     * Assigned as soon as connect builds the flow, before anyone collects it, so a second connect
     * call is refused even while the first flow is still cold.
     */
    var connectionFlow: Flow<BluetoothEvent>? = null

    fun connect(): Flow<BluetoothEvent> {
        return when {
            // A connection is opened only when no earlier flow is pending or active; otherwise the
            // caller gets a one-shot flow holding a GenericError instead of an exception.
            gattConnection == null && connectionFlow == null -> {
                // The block runs only when the flow is collected, so connect itself never calls
                // connectGatt.
                callbackFlow<BluetoothEvent> {
                    val gattConnection = GattCallback(this)
                    AppLog.verbose(logTag, "connectGatt")
                    gattConnection.connect(wrapper, device)
                    gattConnection.gatt
                    this@BTGattConnectionPublisher.gattConnection = gattConnection
                    // awaitClose keeps the producer open until the collector cancels or the
                    // channel closes; it then closes the gatt and clears both fields so connect
                    // can succeed again, and callbackFlow throws if its block returns without it.
                    awaitClose {
                        this@BTGattConnectionPublisher.gattConnection?.close()
                        this@BTGattConnectionPublisher.gattConnection = null
                        connectionFlow = null
                    }
                }.also { connectionFlow = it }
            }
            else -> flowOf(BluetoothEvent.Failure.GenericError("gatt already connecting/connected"))
        }
    }

    fun discoverServices(): Boolean {
        AppLog.debug(logTag, "discoverServices")
        // Because the elvis binds to false.also, the warning is logged only when there is no
        // connection or gatt, not when the platform returns false.
        return gattConnection?.gatt?.discoverServices() ?: false.also {
            AppLog.warn(logTag, "could not start discoverServices")
        }
    }

    fun hasFileTransferCharacteristics(): Boolean {
        // Both file-transfer characteristics must be in the discovered map, which is empty before
        // service discovery.
        return gattConnection?.characteristics?.get(FrameCharacteristic.FileTransferSignal) != null && gattConnection?.characteristics?.get(FrameCharacteristic.FileTransfer) != null
    }

    fun reconnect(): Boolean {
        AppLog.debug(logTag, "reconnect")
        // Calls connect on the existing gatt object rather than opening a new one; the warning
        // follows the same elvis rule as discoverServices.
        return gattConnection?.gatt?.connect() ?: false.also {
            AppLog.warn(logTag, "could not reconnect")
        }
    }

    fun requestMtu() {
        gattConnection?.requestMtu()
    }

    fun writeEncrypted(
        publicKey: ByteArray,
        frameCharacteristic: FrameCharacteristic,
        value: String
    ): Boolean {
        // The encrypted result is sent as UTF-8 text through writeString, so it is written with
        // response and goes through the same logging and tracking as any other write.
        return Encryptor().encryptSafely(value, Encryptor.decodePublicKey(publicKey)).let { encrypted ->
            writeString(frameCharacteristic, encrypted)
        }
    }


    fun enableFileTransferIndications(): Boolean {
        // Writes the indication value into the FileTransfer descriptor; completion is reported by
        // onDescriptorWrite as Connected.
        return gattConnection?.enableIndication(FrameCharacteristic.FileTransfer) ?: false
    }

    private fun trackWritten(frameCharacteristic: FrameCharacteristic?, success: Boolean) {
        tracking.track(
            AEvent.Bluetooth.Written(
                tracking.aContext,
                frameCharacteristic,
                success
            )
        )
    }

    fun readCharacteristic(frameCharacteristic: FrameCharacteristic): Boolean {
        AppLog.debug(logTag, "sendReadCharacteristic: $frameCharacteristic")
        // True only means the read was queued; the value arrives later as CharacteristicRead or
        // ReadFailed.
        return if (gattConnection?.readCharacteristic(frameCharacteristic) == true) {
            true
        } else {
            AppLog.warn(logTag, "could not send read char $frameCharacteristic")
            false
        }
    }

    fun sendSetNotification(frameCharacteristic: FrameCharacteristic?, enable: Boolean = true): Boolean {
        // Null characteristics and those whose notificationsEnabled flag is off are skipped with
        // false, which is why onServicesDiscovered can call this for every discovered key, null
        // included.
        return if (frameCharacteristic != null && frameCharacteristic.notificationsEnabled) {
            AppLog.debug(logTag, "sendSetCharacteristicNotification: $frameCharacteristic")
            gattConnection?.setNotification(frameCharacteristic, enable) ?: false
        } else false
    }

    fun writeString(
        frameCharacteristic: FrameCharacteristic,
        value: String,
        writeWithNoResponse: Boolean = false
    ): Boolean {
        val data = value.toByteArray(charset = Charsets.UTF_8)
        return writeCharacteristic(frameCharacteristic, data, writeWithNoResponse)
    }

    fun writeCharacteristic(
        frameCharacteristic: FrameCharacteristic,
        value: ByteArray,
        writeWithNoResponse: Boolean
    ): Boolean {
        // Every attempt is tracked as Write, including failures to start; the completion is
        // tracked separately as Written in onCharacteristicWrite.
        val written = gattConnection?.writeCharacteristic(
            frameCharacteristic,
            value,
            writeWithNoResponse
        ) ?: false
        if (!written) {
            AppLog.warn(logTag, "could not send write char $frameCharacteristic")
        }
        trackWrite(written, frameCharacteristic)
        return written
    }

    private fun trackWrite(success: Boolean, frameCharacteristic: FrameCharacteristic) {
        tracking.track(
            AEvent.Bluetooth.Write(
                tracking.aContext,
                frameCharacteristic,
                success
            )
        )
    }

    /**
     * Pushes a CharacteristicWrite into the flow without any GATT traffic; nothing happens when no
     * connection exists, and a closed or full channel drops the event.
     */
    fun emitCharacteristicEvent(characteristic: FrameCharacteristic) {
        gattConnection?.producerScope?.trySend(
            BluetoothEvent.CharacteristicWrite(
                characteristic
            )
        )
    }

    /**
     * Inner so it can call the publisher's sendSetNotification and trackWritten; every event goes
     * out through emit, which uses trySend and so never suspends inside a platform callback.
     */
    inner class GattCallback(
        val producerScope: ProducerScope<BluetoothEvent>
    ) : BluetoothGattCallback() {

        private val logTag = "BTGattCallback"
        private val requiredCharacteristics = FrameCharacteristic.required()
        /**
         * Set by connect and refreshed from each connection-state and service-discovery callback,
         * so it follows the gatt the platform reports there.
         */
        var gatt: BluetoothGatt? = null
            private set
        /**
         * Filled by onServicesDiscovered; keys come from mapFromOS, so characteristics it does not
         * recognise share the null key, and associate keeps only the last characteristic for each
         * key.
         */
        var characteristics: Map<FrameCharacteristic?, BluetoothGattCharacteristic> = mapOf()

        fun close() {
            AppLog.debug(logTag, "gattconnection close")
            gatt?.close()
        }

        fun connect(wrapper: BluetoothAccess, device: BTFrameDevice) {
            AppLog.debug(logTag, "gattconnection connect")
            gatt = wrapper.connectGatt(device.bluetoothDevice, false, this)
        }

        private fun Int.stateToString() = when (this) {
            BluetoothProfile.STATE_CONNECTING -> "CONNECTEING"
            BluetoothProfile.STATE_CONNECTED -> "CONNECTED"
            BluetoothProfile.STATE_DISCONNECTING -> "DISCONNECTING"
            BluetoothProfile.STATE_DISCONNECTED -> "DISCONNECTED"
            else -> "UNKNOWN ($this)"
        }

        fun requestMtu(): Boolean {
            return gatt?.requestMtu(512 + 5) ?: false
        }

        fun readCharacteristic(frameCharacteristic: FrameCharacteristic): Boolean {
            return characteristics[frameCharacteristic]?.let { gatt?.readCharacteristic(it) }
                ?: false
        }

        fun writeCharacteristic(
            frameCharacteristic: FrameCharacteristic,
            value: ByteArray?,
            writeWithNoResponse: Boolean
        ): Boolean {
            // A characteristic missing from the map or a null value gives false without any
            // platform call.
            return characteristics[frameCharacteristic]?.let { characteristic ->
                val writeType = if (writeWithNoResponse) {
                    BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                } else {
                    BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                }
                value?.let {
                    when {
                        // From API 33 the value and write type go straight into
                        // writeCharacteristic, whose returned status code must equal SUCCESS.
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                            gatt?.writeCharacteristic(characteristic, value, writeType) == BluetoothStatusCodes.SUCCESS
                        }
                        else -> {
                            // Before API 33 the value and write type must be stored on the
                            // characteristic object first, since the old write call takes them
                            // from there.
                            @Suppress("DEPRECATION")
                            characteristic.value = value
                            characteristic.writeType = writeType
                            @Suppress("DEPRECATION")
                            gatt?.writeCharacteristic(characteristic) == true
                        }
                    }
                }
            } ?: false
        }

        fun enableIndication(frameCharacteristic: FrameCharacteristic): Boolean {
            // False when the characteristic or its descriptor with clientConfigDescriptorUuidAlt
            // is missing.
            val descriptor = characteristics[frameCharacteristic]?.getDescriptor(BleFrameConstants.clientConfigDescriptorUuidAlt)
                ?: return false
            return when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                    gatt?.writeDescriptor(
                        descriptor,
                        BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                    ) == BluetoothStatusCodes.SUCCESS
                }
                else -> {
                    // The old API writes whatever value the descriptor holds, so the write is
                    // attempted only if setValue accepted the indication value.
                    @Suppress("DEPRECATION")
                    if (descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)) {
                        @Suppress("DEPRECATION")
                        gatt?.writeDescriptor(descriptor) ?: false
                    } else {
                        false
                    }
                }
            }
        }

        fun setNotification(frameCharacteristic: FrameCharacteristic, enabled: Boolean): Boolean {
            // setCharacteristicNotification only changes local delivery of notifications for the
            // characteristic; no descriptor is written here.
            return characteristics[frameCharacteristic]?.let { characteristics ->
                gatt?.setCharacteristicNotification(characteristics, enabled) ?: false
            } ?: run {
                AppLog.warn(logTag, "setting notification failed, char null: javaClass")
                false
            }
        }

        private fun emit(event: BluetoothEvent) = producerScope.trySend(event)

        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            AppLog.debug(logTag, "onConnectionStateChange $status ${newState.stateToString()}")
            super.onConnectionStateChange(gatt, status, newState)
            this.gatt = gatt
            when {
                status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED -> {
                    emit(BluetoothEvent.Disconnected)
                }
                else -> emit(BluetoothEvent.Failure.ConnectionFailed("onConnectionStateChange"))
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            AppLog.debug(logTag, "onServicesDiscovered $status")
            super.onServicesDiscovered(gatt, status)
            this.gatt = gatt
            when {
                // On success the map is rebuilt from every characteristic of every service,
                // notifications are requested for each key, and only then are the non-null keys
                // emitted, so collectors see ServicesDiscovered after the notification requests
                // were issued.
                gatt != null && status == BluetoothGatt.GATT_SUCCESS -> {
                    val gattServices = gatt.services
                    characteristics =
                        gattServices.flatMap { service -> service.characteristics }
                            .associate { characteristic ->
                                FrameCharacteristic.mapFromOS(characteristic) to characteristic
                            }
                    characteristics.keys.forEach { frameCharacteristic ->
                        sendSetNotification(frameCharacteristic)
                    }
                    emit(BluetoothEvent.ServicesDiscovered(characteristics.keys.filterNotNull()))
                }
                else -> emit(BluetoothEvent.Failure.ServicesDiscoveredFailed("onServicesDiscovered"))
            }
        }

        private fun emitNotification(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            value: ByteArray?
        ) {
            // Characteristics that mapFromOS does not recognise are dropped without an event.
            FrameCharacteristic.mapFromOS(characteristic)?.let { ownCharacteristic ->
                emit(
                    BluetoothEvent.CharacteristicChanged(
                        ownCharacteristic,
                        value
                    )
                )
            }
        }

        @Suppress("OverridingDeprecatedMember", "DEPRECATION")
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?
        ) {
            // The pre-API 33 callback carries the value on the characteristic object, so it is
            // read from there.
            emitNotification(gatt, characteristic, characteristic?.value)
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            value: ByteArray
        ) {
            AppLog.debug(logTag, "onCharacteristicChanged")
            super.onCharacteristicChanged(gatt, characteristic, value)
        }

        private fun emitReadResult(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int,
            value: ByteArray?
        ) {
            AppLog.debug(logTag, "onCharacteristicRead")
            // A read is reported as failed when the status is not GATT_SUCCESS or the
            // characteristic is unknown, and ReadFailed may then carry null.
            val frameCharacteristic = FrameCharacteristic.mapFromOS(characteristic)
            when {
                frameCharacteristic != null &&
                        status == BluetoothGatt.GATT_SUCCESS -> {
                    emit(
                        BluetoothEvent.CharacteristicRead(
                            frameCharacteristic,
                            value
                        )
                    )
                }
                else -> emit(BluetoothEvent.Failure.ReadFailed(frameCharacteristic))
            }
        }

        @Suppress("OverridingDeprecatedMember", "DEPRECATION")
        override fun onCharacteristicRead(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            // Both read callbacks funnel into emitReadResult; this older one takes the value from
            // the characteristic, the newer one passes its own value.
            emitReadResult(gatt, characteristic, status, characteristic?.value)
        }

        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            value: ByteArray,
            status: Int
        ) {
            emitReadResult(gatt, characteristic, status, value)
        }

        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            AppLog.debug(logTag, "onCharacteristicWrite")

            val frameCharacteristic = FrameCharacteristic.mapFromOS(characteristic)
            val success = status == BluetoothGatt.GATT_SUCCESS || status == 1
            // Every completion is tracked before the event is emitted, whatever its outcome.
            trackWritten(
                frameCharacteristic,
                success
            )

            if (frameCharacteristic != null && success) {
                emit(BluetoothEvent.CharacteristicWrite(frameCharacteristic))
            } else {
                emit(BluetoothEvent.Failure.WriteFailed(frameCharacteristic))
            }
        }

        override fun onDescriptorWrite(
            gatt: BluetoothGatt?,
            descriptor: BluetoothGattDescriptor?,
            status: Int
        ) {
            super.onDescriptorWrite(gatt, descriptor, status)
            // Any descriptor-write completion, such as the one started by enableIndication, is
            // passed on as Connected.
            emit(BluetoothEvent.Connected)
        }

        override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
            super.onMtuChanged(gatt, mtu, status)
            // The mtu is forwarded without looking at status.
            emit(BluetoothEvent.MTUChanged(mtu))
        }

        override fun onServiceChanged(gatt: BluetoothGatt) {
            AppLog.debug(logTag, "onServiceChanged")
            // Only logged; the characteristics map stays as it was until discoverServices runs
            // again and succeeds.
            super.onServiceChanged(gatt)
        }
    }
}
