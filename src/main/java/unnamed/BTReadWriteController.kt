/*
 * Drives one Bluetooth GATT session with a frame device: it connects, discovers services, reads a
 * set of characteristics one at a time, then performs queued writes one at a time and finally
 * reports the collected values. Each public entry point picks which characteristics to read and
 * what to write, then hands both lists to connect, which may run only once per instance.
 * Connection events pass through a small state machine that shares the pending-read, pending-write
 * and value collections, so each GATT callback triggers the next request. Reads always finish
 * before writes start, which lets the encrypted writes use the public key read earlier.
 */
package unnamed

import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiEnterpriseConfig

import com.rendania.client.analytics.AEvent
import com.rendania.client.service.bluetooth.model.BTFrameDevice
import com.rendania.client.service.bluetooth.model.BTTracking
import com.rendania.client.service.bluetooth.model.FrameCharacteristic
import com.rendania.client.service.bluetooth.model.WifiInfo
import com.rendania.frame.util.AppLog

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

import java.util.Locale

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * One instance serves a single connect call; timeout is the allowed gap between Bluetooth events
 * before a TIMEOUT error is emitted.
 */
class BTReadWriteController(private val frameDevice: BTFrameDevice, private val providers: BluetoothScanner, private val tracking: BTTracking, private val timeout: Duration = 30.seconds) {

    private val logTag = "BTReadWriteController"
    /**
     * Inactivity timer created once with the timeout in milliseconds, 30000 for the default; every
     * mapped event resets it.
     */
    private val connectionSource = providers.createTimer("ReadWrite", timeout.inWholeMilliseconds)
    /**
     * Characteristics still to read, taken from the end of the list, so a retry that appends an
     * entry is read next.
     */
    private val pendingReads = mutableListOf<FrameCharacteristic>()
    /**
     * Characteristics that already had one failed read or one failed validation; a further failure
     * for the same characteristic is not retried again.
     */
    private val seenCharacteristics = mutableSetOf<FrameCharacteristic>()
    /**
     * Validated values keyed by characteristic; they feed buildDevice and supply the public key
     * for encrypted writes.
     */
    private val characteristicValues = mutableMapOf<FrameCharacteristic, CharacteristicValue>()
    private val notifyCharacteristics = mutableSetOf<FrameCharacteristic>()
    private val pendingWrites = mutableListOf<WriteRequest>()
    /**
     * Stage reported in Progress events: Initial, then Connected when the link opens, Discovered
     * after service discovery, and Writing once writes begin.
     */
    private var state: ConnectionStage = ConnectionStage.Initial
    /**
     * Set by connect and used by publishResult to push Complete; being non-null also marks that
     * connect already ran.
     */
    private var resultState: MutableStateFlow<DeviceEvent>? = null
    /**
     * Whether the device exposes the file-transfer characteristics, taken at service discovery and
     * passed into every device snapshot.
     */
    private var completed: Boolean = false

    data class ReadRequest(val characteristic: FrameCharacteristic, val registerForNotification: Boolean = false)
    /**
     * The three supported write targets receive a String here, which writeNextRequest casts back.
     */
    data class WriteRequest(val characteristic: FrameCharacteristic, val value: Any?)

    /**
     * Public key bytes once the PublicKey read has validated, else null; the as ByteArray? cast
     * throws if a non-null value of another type was stored.
     */
    private val pKey: ByteArray?
        get() = characteristicValues[FrameCharacteristic.PublicKey]?.value as ByteArray?

    fun connectWithWifi(wifiInfo: WifiInfo, isForced: Boolean): Flow<DeviceEvent> {
        /**
         * Builds a WifiConfiguration from SSID and password, adding an enterprise identity only
         * when one is given, then serializes it with the callback connection id and isForced into
         * the JSON that is written, encrypted, to WifiInfo after eight reads.
         */
        val wifiConfig = WifiConfiguration()
        wifiConfig.SSID = wifiInfo.ssid
        wifiConfig.preSharedKey = wifiInfo.password
        if (wifiInfo.identity != null) {
            wifiConfig.enterpriseConfig = WifiEnterpriseConfig()
            wifiConfig.enterpriseConfig.setIdentity(wifiInfo.identity)
        }
        val value = wifiConfig.toJson(wifiInfo.callbackConnectionId.toString(), isForced).toString()
        return connect(
            listOf(
                ReadRequest(FrameCharacteristic.FrameId),
                ReadRequest(FrameCharacteristic.Serial),
                ReadRequest(FrameCharacteristic.PublicKey),
                ReadRequest(FrameCharacteristic.IsOnline),
                ReadRequest(FrameCharacteristic.MacAddress),
                ReadRequest(FrameCharacteristic.MattingColor),
                ReadRequest(FrameCharacteristic.TrimColor),
                ReadRequest(FrameCharacteristic.RegistrationCode),
            ), listOf(WriteRequest(FrameCharacteristic.WifiInfo, value))
        )
    }

    /**
     * Reads only the public key, which writeCommand needs, then sends the encrypted reset command.
     */
    fun reset(): Flow<DeviceEvent> {
        return connect(
            listOf(ReadRequest(FrameCharacteristic.PublicKey)),
            listOf(WriteRequest(FrameCharacteristic.FrameCommand, "reset"))
        )
    }

    /**
     * Writes the locale as a language tag, for example en-US for Locale.US, in plain text after
     * six reads; no public key is read because writeLocale does not encrypt.
     */
    fun sendLocale(locale: Locale): Flow<DeviceEvent> {
        return connect(
            listOf(
                ReadRequest(FrameCharacteristic.FrameId),
                ReadRequest(FrameCharacteristic.RegistrationCode),
                ReadRequest(FrameCharacteristic.VisibleNetworks),
                ReadRequest(FrameCharacteristic.Serial),
                ReadRequest(FrameCharacteristic.MacAddress),
                ReadRequest(FrameCharacteristic.IsOnline),
            ),
            listOf(WriteRequest(FrameCharacteristic.Locale, locale.toLanguageTag()))
        )
    }

    private fun connect(read: List<ReadRequest>, write: List<WriteRequest>): Flow<DeviceEvent> {
        // A second call throws, since the pending collections and resultState belong to the first
        // session.
        if (resultState != null) throw IllegalStateException("connect called again")
        pendingReads.addAll(read.map { it.characteristic })
        notifyCharacteristics.addAll(read.filter { it.registerForNotification }.map { it.characteristic })
        pendingWrites.addAll(write)

        // Counts ConnectionFailed events across the whole session and is never reset on success.
        var connectionFailures = 0
        val publisher = providers.createPublisher(frameDevice)
        // The merged flow starts with IdleEvent; publishResult later replaces the value with
        // Complete.
        val initialState = MutableStateFlow<DeviceEvent>(DeviceEvent.IdleEvent).also { resultState = it }
        // emits an error once the inactivity timeout fires
        val timeout = connectionSource.timeoutFlow()
            .filter { it }
            .map {
                val timeoutName = "TIMEOUT"
                DeviceEvent.Error(timeoutName, null)
            }
        val result = publisher.connect()
            .onStart { AppLog.debug(logTag, "publish flow started") }
            .onCompletion { AppLog.debug(logTag, "publish flow completed") }
            .onEach { AppLog.debug(logTag, "readWriteEvent: $it") }
            .map { event ->
                connectionSource.resetActivity()
                // The inactivity timer was reset just above for every event, failures included, so
                // TIMEOUT only fires after a full timeout passes with no events at all.
                when (event) {
                    is BluetoothEvent.Connected -> {
                        // The GATT callback reports a written descriptor as Connected; nothing
                        // changes here.
                        DeviceEvent.Progress(state, buildDevice(), event)
                    }
                    is BluetoothEvent.Disconnected -> {
                        // The GATT callback reports an opened link as Disconnected, as
                        // BTFileTransferController reads it too: services are discovered next.
                        state = ConnectionStage.Connected
                        tracking.track(AEvent.Bluetooth.ConnectionOpened(tracking.aContext, frameDevice.address, frameDevice.name))
                        // A false return from discoverServices becomes an Error logged as
                        // discoverServices.
                        buildResult(publisher.discoverServices(), event, "discoverServices")
                    }
                    is BluetoothEvent.ServicesDiscovered -> {
                        AppLog.debug(logTag, event.toString())
                        // Computed before any read, so every later snapshot carries it.
                        completed = publisher.hasFileTransferCharacteristics()
                        // Starts the first read, or goes straight to writing or publishing when no
                        // reads were requested.
                        val success = readOrWrite(publisher)
                        if (!success) {
                            DeviceEvent.Error(success.toString(), event)
                        } else {
                            state = ConnectionStage.Discovered
                            DeviceEvent.Progress(state, buildDevice(), event)
                        }
                    }
                    is BluetoothEvent.CharacteristicRead -> {
                        // After the last pending read, writeOrPublish starts the writes or
                        // publishes Complete.
                        handleRead(publisher, event) { writeOrPublish(publisher) }
                    }
                    is BluetoothEvent.CharacteristicChanged -> {
                        // nothing changes here
                        DeviceEvent.Progress(state, buildDevice(), event)
                    }
                    is BluetoothEvent.CharacteristicWrite -> {
                        handleWrite(publisher, event) { publishResult() }
                    }
                    is BluetoothEvent.Failure.ConnectionFailed -> {
                        connectionFailures++
                        tracking.track(AEvent.Bluetooth.ConnectionFailed(tracking.aContext, frameDevice.address, frameDevice.name, event.message, connectionFailures))
                        // With the count already incremented, failures 1 to 4 reconnect and keep
                        // the current stage; failure 5 returns an Error.
                        if (connectionFailures < 5) {
                            publisher.reconnect()
                            DeviceEvent.Progress(state, buildDevice(), event)
                        } else {
                            val message = "connection failed after retry"
                            DeviceEvent.Error(message, event)
                        }
                    }
                    is BluetoothEvent.Failure.ReadFailed -> {
                        handleReadCallback(publisher, event) { writeOrPublish(publisher) }
                    }
                    is BluetoothEvent.Failure -> {
                        // Reached only by Failure subtypes other than ConnectionFailed and
                        // ReadFailed, because when takes the first matching branch and those two
                        // are listed above.
                        DeviceEvent.Error("gatt error", event)
                    }
                    is BluetoothEvent.MTUChanged -> {
                        DeviceEvent.Progress(state, buildDevice(), event)
                    }
                }
            }
        // A StateFlow never completes, so the merged flow stays open after Complete or an Error
        // until the collector cancels it.
        return merge(
            initialState, timeout, result
        )
    }

    /**
     * Stores a validated value and drops the characteristic from the pending list. An invalid
     * value is retried by appending the characteristic again, and an invalid value on a
     * characteristic already seen is an Error. Otherwise the next pending read starts, or callback
     * runs when none remain.
     */
    private fun handleRead(publisher: BTGattConnectionPublisher, event: BluetoothEvent.CharacteristicRead, callback: () -> Boolean): DeviceEvent {
        val validated = validateRead(event)
        if (validated != null) {
            // remove drops only the first matching entry, whereas handleReadCallback uses
            // removeAll to drop every copy.
            pendingReads.remove(validated.characteristic)
            characteristicValues[validated.characteristic] = validated
        } else {
            val characteristic = event.characteristic
            if (seenCharacteristics.contains(characteristic)) {
                return DeviceEvent.Error("read validation failed", event)
            } else {
                pendingReads.add(characteristic)
                seenCharacteristics.add(characteristic)
            }
        }
        val whenCompleted = if (pendingReads.isNotEmpty()) readNextCharacteristic(publisher) else callback()
        return buildResult(whenCompleted, event, "handleCharacteristicRead")
    }

    /**
     * Handles a failed read: the first failure of a characteristic queues a retry, and a repeated
     * failure is an Error for a required characteristic but is dropped with a warning otherwise. A
     * null characteristic cannot be retried and is an Error at once.
     */
    private fun handleReadCallback(publisher: BTGattConnectionPublisher, event: BluetoothEvent.Failure.ReadFailed, callback: () -> Boolean): DeviceEvent {
        val characteristic = event.characteristic
        if (characteristic != null) {
            if (seenCharacteristics.contains(characteristic)) {
                if (characteristic.required) {
                    val description = "could not read ${characteristic.uuid}"
                    tracking.track(AEvent.Bluetooth.Error(tracking.aContext, description))
                    return DeviceEvent.Error("read callback failed", event)
                } else {
                    //not required not much to do
                    tracking.track(AEvent.Bluetooth.Warning(tracking.aContext, "could not read ${characteristic.uuid}"))
                    // removeAll also clears any retry copy still left in the list.
                    pendingReads.removeAll { it == characteristic }
                }
            } else {
                pendingReads.add(characteristic)
                seenCharacteristics.add(characteristic)
            }
        } else {
            return DeviceEvent.Error("missing advertised char", event)
        }
        val whenCompleted = if (pendingReads.isNotEmpty()) {
            val readNextCharResult = readNextCharacteristic(publisher)
            buildResult(readNextCharResult, event, "readNextChar failed (after $characteristic)")
        } else {
            buildResult(callback(), event, "when read complete failed")
        }
        return whenCompleted
    }

    /**
     * Drops every queued request for the acknowledged characteristic, then writes the next one in
     * order, or calls callback, which publishes Complete, once the queue is empty.
     */
    private fun handleWrite(publisher: BTGattConnectionPublisher, event: BluetoothEvent.CharacteristicWrite, callback: () -> Boolean): DeviceEvent {
        val spec = event.characteristic
        pendingWrites.removeAll { it.characteristic == spec }
        val complete = if (pendingWrites.isNotEmpty()) {
            val nextWrite = writeNextRequest(publisher)
            buildResult(nextWrite, event, "writeNextCharacteristic (after $spec)")
        } else {
            buildResult(callback(), event, "written whenComplete")
        }
        return complete
    }

    /**
     * Pushes Complete with the current snapshot into the StateFlow merged by connect; returns
     * false only when connect has not run.
     */
    private fun publishResult(): Boolean {
        resultState?.let { results ->
            results.value = DeviceEvent.Complete(buildDevice())
            return true
        }
        return false
    }

    /**
     * Called once reads are done: switches to Writing and starts the first write, or publishes
     * Complete at once when nothing is queued.
     */
    private fun writeOrPublish(publisher: BTGattConnectionPublisher): Boolean {
        var result = false
        if (pendingWrites.isNotEmpty()) {
            state = ConnectionStage.Writing
            result = writeNextRequest(publisher)
        } else {
            result = publishResult()
        }
        return result
    }

    private fun readOrWrite(publisher: BTGattConnectionPublisher): Boolean {
        val readCharacteristic = pendingReads.isNotEmpty()
        val whenCompleted = if (readCharacteristic) readNextCharacteristic(publisher) else writeOrPublish(publisher)
        return whenCompleted
    }

    private fun readNextCharacteristic(publisher: BTGattConnectionPublisher): Boolean {
        // Takes the last entry, so for connectWithWifi RegistrationCode is read first and FrameId
        // last.
        val nextChar = pendingReads.lastOrNull()
        if (nextChar == null) {
            AppLog.info(logTag, "no more chars to read")
            return false
        } else {
            return publisher.readCharacteristic(nextChar)
        }
    }

    /**
     * Writes the first queued request, so writes keep the order they were given in; Locale goes
     * out as plain text, WifiInfo and FrameCommand encrypted. An unsupported characteristic or an
     * empty queue returns false, which callers turn into an Error. The String casts throw if a
     * value of another type was queued.
     */
    fun writeNextRequest(publisher: BTGattConnectionPublisher): Boolean {
        var wroteNextCharacteristic = false
        val writeRequest = pendingWrites.firstOrNull()
        if (writeRequest == null) {
            AppLog.info(logTag, "no more write requests")
            return false
        } else if (writeRequest.characteristic == FrameCharacteristic.Locale) {
            wroteNextCharacteristic = writeLocale(publisher, writeRequest.value as String)
        } else if (writeRequest.characteristic == FrameCharacteristic.WifiInfo) {
            val wifiJson = writeRequest.value as String
            wroteNextCharacteristic = writeWifiInfo(publisher, wifiJson)
        } else if (writeRequest.characteristic == FrameCharacteristic.FrameCommand) {
            wroteNextCharacteristic = writeCommand(publisher, writeRequest.value as String)
        } else {
            AppLog.info(logTag, "unsupported write request ${writeRequest.characteristic}")
        }
        if (!wroteNextCharacteristic) {
            AppLog.info(logTag, "error writing ${writeRequest.characteristic}")
        }
        return wroteNextCharacteristic
    }

    /**
     * Returns false without writing while pKey is null, for example when the PublicKey read was
     * dropped or never requested.
     */
    private fun writeCommand(publisher: BTGattConnectionPublisher, command: String): Boolean {
        var result = false
        pKey?.let {
            result = publisher.writeEncrypted(
                it, FrameCharacteristic.FrameCommand, command
            )
        }
        return result
    }

    /**
     * Works like writeCommand but targets WifiInfo, encrypting the JSON from connectWithWifi with
     * the key read from PublicKey.
     */
    private fun writeWifiInfo(publisher: BTGattConnectionPublisher, wifiConfigJson: String): Boolean {
        var result = false
        pKey?.let {
            result = publisher.writeEncrypted(
                it, FrameCharacteristic.WifiInfo, wifiConfigJson
            )
        }
        return result
    }

    /**
     * Returns true whether or not writeString succeeds; on failure it calls
     * emitCharacteristicEvent for Locale instead of reporting an error.
     */
    private fun writeLocale(publisher: BTGattConnectionPublisher, value: String): Boolean {
        var result = true
        if (!publisher.writeString(FrameCharacteristic.Locale, value)) {
            publisher.emitCharacteristicEvent(FrameCharacteristic.Locale)
        }
        return result
    }

    /**
     * Null when validateReadValue rejects the raw value, which handleRead treats as a failed
     * validation.
     */
    private fun validateRead(event: BluetoothEvent.CharacteristicRead): CharacteristicValue? {
        val characteristic = event.characteristic
        val validatedRead = characteristic.validateReadValue(event.value)
        return if (validatedRead != null) {
            CharacteristicValue(characteristic, validatedRead)
        } else {
            null
        }
    }

    /**
     * Maps a request result to a Progress with the current stage and snapshot, or to an Error
     * carrying log as its message.
     */
    private fun buildResult(b: Boolean, event: BluetoothEvent, log: String): DeviceEvent {
        return if (b) DeviceEvent.Progress(state, buildDevice(), event) else DeviceEvent.Error(log, event)
    }

    /**
     * Snapshot of every value validated so far plus the completed flag; it is rebuilt on each
     * event, so later Progress events carry more values.
     */
    private fun buildDevice(): BTFrameDevice {
        return frameDevice.copyWithChars(characteristicValues.values.toList(), completed)
    }
}
