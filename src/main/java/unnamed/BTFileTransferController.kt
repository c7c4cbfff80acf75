/*
 * Runs a log transfer from a frame over a Bluetooth GATT connection, writes the received bytes to
 * a private file and then starts an upload of that file. collectLogsIfNeeded merges two flows: one
 * turns connection events into TransferResult values, the other turns inactivity timeouts into
 * failures. Each event is routed through handleEvent to either handleSignalPacket, which opens the
 * file and replies ready, or handleDataPacket, which appends data and replies complete once the
 * announced size is reached. The stream, file, byte counters and lastState are plain fields shared
 * by these paths and by the timer flows, so a calibrate signal has to come before any data packet.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import com.amazonaws.services.s3.AmazonS3Client
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.service.bluetooth.model.BTFrameDevice
import com.rendania.client.service.bluetooth.model.FrameCharacteristic
import com.rendania.frame.util.AppLog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import java.util.Arrays

/**
 * Controller that handles the FT process.
 * - The file size sent by the frame is read in Big Endian format (Network Byte Order)
 * - The received log is saved as a .json.gz file and uploaded afterwards
 * - On failure an error signal is written to the FT signal on frame,
 *   closing off any open streams or files that were configured
 */
class BTFileTransferController(
    private val providers: BluetoothScanner,
    private val context: Context,
    private val clientAnalytics: ClientAnalytics,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    /**
     * Created once per controller with FT_TIMEOUT, so every flow returned by collectLogsIfNeeded
     * shares this one timer and its activity resets.
     */
    private val watchdog = providers.createTimer(LOG_TAG, FT_TIMEOUT.inWholeMilliseconds)

    // file transfer related states
    private var outputStream: FileOutputStream? = null
    /**
     * Size announced by the calibrate signal; the transfer completes when receivedBytes equals it
     * exactly.
     */
    private var expectedSize = 0
    /**
     * Count of log bytes written so far, also the offset the next data packet must carry.
     */
    private var receivedBytes = 0
    private var logFile: File? = null
    /**
     * Result of the most recent transport event, read by both timeout filters and by the IDLE
     * check in handleSignalPacket.
     */
    private var lastState: TransferResult? = null

    /**
     * Returns a cold flow; nothing connects until it is collected, and collecting it also collects
     * the watchdog flow.
     */
    fun collectLogsIfNeeded(device: BTFrameDevice): Flow<TransferResult> {
        val connector = providers.createPublisher(device)

        // A timeout only becomes a failure while the last result is not Complete, so the timer
        // firing after a finished transfer emits nothing.
        val watchdogEvents = watchdog.timeoutFlow()
            .filter { it == true && lastState !is TransferResult.Complete }
            .map {
                AppLog.info(LOG_TAG, "FT timed out")
                // The partial file is deleted before the frame is sent the error signal, and the
                // flow then reports a Timeout failure.
                closeStream(true)
                connector.writeCharacteristic(
                    FrameCharacteristic.FileTransferSignal,
                    BleFrameConstants.createFTErrorSignal(),
                    true
                )
                TransferResult.Failed(
                    address = device.address,
                    reason = FailureReason.Timeout
                )
            }

        // buffer() lets the connector keep emitting while earlier events are still being mapped;
        // each mapped event resets the watchdog's activity.
        val transferEvents = connector.connect()
                .onStart { AppLog.debug(LOG_TAG, "ft publish flow started") }
                .onCompletion { AppLog.debug(LOG_TAG, "ft publish flow completed") }
                .onEach { AppLog.debug(LOG_TAG, "fileTransferEvent: $it") }
                .buffer()
            .map { event ->
                watchdog.resetActivity()
                // Specific Failure subclasses are listed before the general Failure branch,
                // because when picks the first branch that matches.
                val result = when (event) {
                    is BluetoothEvent.Connected -> requestMtu(device, connector)
                    is BluetoothEvent.MTUChanged -> {
                        // Reading the signal after the MTU change gets the frame's current
                        // command; the Empty state records that an IDLE reply is expected next.
                        connector.readCharacteristic(FrameCharacteristic.FileTransferSignal)
                        TransferResult.State(device.address, ViewState.Empty)
                    }
                    is BluetoothEvent.ServicesDiscovered -> {
                        if (connector.hasFileTransferCharacteristics()) {
                            // If indications cannot be enabled, the flow logs a warning and goes
                            // on to request the MTU; otherwise it reports Connected.
                            if (connector.enableFileTransferIndications() == false) {
                                // FT Write Descriptor failed, will still continue
                                AppLog.warn(LOG_TAG, "FT Write Descriptor failed, will still continue")
                                requestMtu(device, connector)
                            } else {
                                TransferResult.Connected(device.address)
                            }
                        } else {
                            // A device without the file transfer characteristics ends the flow's
                            // result with NoFTSupport, and any open file is discarded.
                            closeStream(true)
                            TransferResult.Failed(
                                address = device.address,
                                reason = FailureReason.NoFTSupport
                            )
                        }
                    }
                    is BluetoothEvent.CharacteristicWrite -> TransferResult.State(device.address, ViewState.Closed)
                    is BluetoothEvent.CharacteristicRead -> handleEvent(device, connector, event)
                    is BluetoothEvent.CharacteristicChanged -> handleEvent(device, connector, event)
                    is BluetoothEvent.Disconnected -> {
                        // On a disconnect event this starts service discovery again and reports
                        // the device as Connected.
                        connector.discoverServices()
                        TransferResult.Connected(device.address)
                    }
                    is BluetoothEvent.Failure.ConnectionFailed -> {
                        closeStream(true)
                        TransferResult.Failed(
                            address = device.address,
                            reason = FailureReason.ConnectionError
                        )
                    }
                    is BluetoothEvent.Failure.ReadFailed -> {
                        // A failed read is reported with the same ConnectionError reason as a
                        // failed connection.
                        closeStream(true)
                        TransferResult.Failed(
                            address = device.address,
                            reason = FailureReason.ConnectionError
                        )
                    }
                    is BluetoothEvent.Failure -> {
                        // Covers every other Failure subtype, which is reported as a GattError.
                        closeStream(true)
                        TransferResult.Failed(
                            address = device.address,
                            reason = FailureReason.GattError
                        )
                    }
                }
                // The result is stored only after the handler returns, so handlers that read
                // lastState see the previous event's result.
                lastState = result
                result
            }

        // The two flows are collected at the same time, so a timeout failure can appear between
        // transfer results.
        return merge(transferEvents, watchdogEvents)
    }

    // close streams and delete the log file if requested
    private fun closeStream(deleteFile: Boolean) {
        // Any exception from flush, close or delete is caught and logged, so the callers' failure
        // paths always go on to return their result.
        try {
            AppLog.error(LOG_TAG, "Closing stream")
            // close the stream before deleting the file
            outputStream?.flush()
            outputStream?.close()
            // The stream is dropped, so a later data packet's write through ?. does nothing until
            // a new calibrate opens a stream.
            outputStream = null

            // With deleteFile false the file and its reference stay, which handleDataPacket relies
            // on to upload and return the finished file.
            if (deleteFile) {
                AppLog.error(LOG_TAG, "Deleting file")
                logFile?.delete()
                logFile = null
            }
        } catch (e: Exception) {
            AppLog.errorThrowable(LOG_TAG, "Wifi failure log file couldn't be deleted", e)
        }
    }

    /**
     * builds the file name to use when saving the f/w log file
     * format: serial_epoch.extension
     * example: XXXXX_12345.json.gz
     */
    private fun buildLogFileName(device: BTFrameDevice) = with(StringBuilder()) {
        // The name is serial, underscore, current epoch milliseconds and LOG_FILE_EXT; with a null
        // serial the name starts with the underscore.
        device.serial()?.let { append(it) }
        append("_")
        append(System.currentTimeMillis())
        append(LOG_FILE_EXT)
        toString()
    }

    // Routes a read or changed characteristic value:
    //  the FT signal characteristic goes to the signal handler,
    //  the FT data characteristic goes to the data packet handler,
    //  any other event ends the transfer as unknown
    private fun handleEvent(
        device: BTFrameDevice,
        connectionPublisher: BTGattConnectionPublisher,
        event: BluetoothEvent
    ): TransferResult {
        // Only read and changed events carry a characteristic value; any other event closes the
        // stream and fails with UnknownCharValue.
        val (uuid, bytes) = when (event) {
            is BluetoothEvent.CharacteristicRead -> Pair(event.characteristic.uuid, event.value)
            is BluetoothEvent.CharacteristicChanged -> Pair(event.characteristic.uuid, event.value)
            else -> {
                closeStream(true)
                return TransferResult.Failed(
                    address = device.address,
                    reason = FailureReason.UnknownCharValue
                )
            }
        }

        // The signal characteristic is matched on keyExchangeUuid and data on wifiConnectionUuid;
        // any other uuid gives a Closed state and is not treated as a failure.
        return when (uuid) {
            BleFrameConstants.keyExchangeUuid -> {
                handleSignalPacket(
                    device = device,
                    connector = connectionPublisher,
                    value = bytes
                )
            }

            BleFrameConstants.wifiConnectionUuid -> {
                handleDataPacket(
                    device = device,
                    connector = connectionPublisher,
                    value = bytes
                )
            }

            else -> TransferResult.State(device.address, ViewState.Closed)
        }
    }

    /**
     * Each packet is a 3-byte offset header followed by log bytes; the offset must equal the bytes
     * already received, so packets must arrive in order and without gaps.
     */
    private fun handleDataPacket(
        device: BTFrameDevice,
        connector: BTGattConnectionPublisher,
        value: ByteArray?
    ): TransferResult {
        // header value is the first 3 bytes
        // header value is the offset of the whole value
        val offset = BleFrameConstants.decodeUint24(
            Arrays.copyOfRange(value, 0, 3)
        )
        AppLog.debug(LOG_TAG, "received packet string offset : $offset")

        // offset out of order, abort and signal the error to the frame
        if (receivedBytes != offset) {
            clientAnalytics.track(AEvent.FailedWifiLogs.MissingPackets)
            AppLog.info(
                LOG_TAG, "offset incorrect with position : $receivedBytes and offset : $offset"
            )
            // The partial file is deleted before the error signal is written to the frame, as in
            // the timeout path.
            closeStream(true)
            connector.writeCharacteristic(
                FrameCharacteristic.FileTransferSignal,
                BleFrameConstants.createFTErrorSignal(),
                true
            )
            return TransferResult.Failed(device.address, FailureReason.OutOfOrderPackets)
        }

        // copy the actual log data bytes
        val logValue = Arrays.copyOfRange(value, 3, value!!.size)

        // If no stream is open, ?. skips the write but the received count below still grows.
        try {
            // write to file output stream
            outputStream?.write(logValue)
        } catch (e: IOException) {
            clientAnalytics.track(AEvent.FailedWifiLogs.IOFailure)
            AppLog.info(LOG_TAG, "couldn't save contents of log file")
            closeStream(true)
            connector.writeCharacteristic(
                FrameCharacteristic.FileTransferSignal,
                BleFrameConstants.createFTErrorSignal(),
                true
            )
            return TransferResult.Failed(device.address, FailureReason.LocalIOError)
        }

        // Example: with expectedSize 40, a 23-byte packet at offset 0 adds 20 bytes; the next
        // packet must carry offset 20, and a second 20-byte payload brings the count to 40.
        receivedBytes += logValue.size
        AppLog.debug(LOG_TAG, "data received till now : $receivedBytes")
        // Completion needs exact equality, so a count that goes past expectedSize keeps reporting
        // Loading.
        return if (expectedSize == receivedBytes) {
            // The stream is closed but the file is kept, since it is uploaded and returned below.
            closeStream(false)

            // complete signal followed by the received size
            val sizeBytes = ByteBuffer.allocate(4).putInt(expectedSize).array()
            val signalComplete = BleFrameConstants.FILE_TRANSFER_SIGNAL_COMPLETE
            AppLog.error(
                LOG_TAG,
                "Creating file complete signal packet $signalComplete"
            )
            // Five bytes: the complete command, then the size as four big-endian bytes from
            // ByteBuffer's default order, e.g. 256 gives 00 00 01 00.
            val completeBuffer = ByteBuffer.allocate(sizeBytes.size + 1)
            completeBuffer.put(signalComplete.toByte())
            completeBuffer.put(sizeBytes)

            // writes value to frame below
            AppLog.debug(LOG_TAG, "file transfer signal writing result: complete")
            // The frame is told the transfer is complete before the upload starts and before the
            // Complete result, which stops the watchdog from emitting failures.
            connector.writeCharacteristic(FrameCharacteristic.FileTransferSignal, completeBuffer.array(), true)

            // start upload right away
            startUpload(logFile!!)

            // logFile is still set here because closeStream(false) leaves it.
            TransferResult.Complete(device.address, logFile!!)
        } else {
            TransferResult.State(device.address, ViewState.Loading)
        }
    }

    /**
     * The first byte of the value is the command; only IDLE and calibrate are accepted, and any
     * other command closes the stream and fails.
     */
    private fun handleSignalPacket(
        device: BTFrameDevice,
        connector: BTGattConnectionPublisher,
        value: ByteArray?
    ): TransferResult {
        if (value == null) {
            closeStream(true)
            return TransferResult.Failed(device.address, FailureReason.UnknownCharValue)
        }

        val command = value[0]
        AppLog.verbose(LOG_TAG, "file transfer signal result : ${command}")
        return when (command) {
            BleFrameConstants.cmdIdle -> {
                // IDLE is expected only while waiting for the signal read after the MTU change
                if ((lastState as? TransferResult.State)?.state == ViewState.Empty) {
                    AppLog.verbose(LOG_TAG, "file transfer signal IDLE, will wait for signal to change")
                    // Ready means the frame is idle and the controller waits for the signal value
                    // to change.
                    TransferResult.State(device.address, ViewState.Ready)
                } else {
                    AppLog.verbose(LOG_TAG, "unexpected file transfer signal IDLE, ending file transfer")
                    closeStream(true)
                    TransferResult.Failed(device.address, FailureReason.ConnectionError)
                }
            }

            // Bytes 1 to 4 hold the file size in big-endian order, e.g. 00 00 01 00 announces 256
            // bytes.
            BleFrameConstants.cmdCalibrate -> {
                // extract the size of the file from the value
                expectedSize = ByteBuffer.wrap(Arrays.copyOfRange(value, 1, 5)).int

                // Resetting the count lets a new calibrate restart a transfer, and the next data
                // packet must then carry offset 0.
                receivedBytes = 0

                // set up the log file and its output stream
                try {
                    clientAnalytics.track(AEvent.FailedWifiLogs.CollectingLogs)
                    // The file goes in the app's private wifi_failure directory, and opening the
                    // stream creates it or truncates it.
                    val file = File(context.getDir(WIFI_FAILURE_FILE_DIR, Context.MODE_PRIVATE), buildLogFileName(device))
                    logFile = file
                    outputStream = FileOutputStream(file)
                } catch (e: Exception) {
                    clientAnalytics.track(AEvent.FailedWifiLogs.IOFailure)
                    AppLog.info(LOG_TAG, "couldn't open file ot file stream to write logs")
                    closeStream(true)
                    // Creating the directory, file or stream can fail; the half-set state is
                    // cleared and the flow reports LocalIOError without signalling the frame.
                    return TransferResult.Failed(device.address, FailureReason.LocalIOError)
                }

                AppLog.verbose(LOG_TAG, "file transfer buffer allocated : $expectedSize")

                // ready signal followed by the expected size
                val readyBuffer = ByteBuffer.allocate(5)
                // Same layout as the complete signal: the ready command byte followed by the
                // four-byte big-endian expected size.
                readyBuffer.put(BleFrameConstants.FILE_TRANSFER_SIGNAL_READY.toByte())
                readyBuffer.put(ByteBuffer.allocate(4).putInt(expectedSize).array())

                // writes value to frame below
                AppLog.verbose(LOG_TAG, "file transfer signal writing result: ready")
                connector.writeCharacteristic(FrameCharacteristic.FileTransferSignal, readyBuffer.array(), true)
                TransferResult.State(device.address, ViewState.Loading)
            }

            // not supported signal
            else -> {
                closeStream(true)
                TransferResult.Failed(device.address, FailureReason.UnknownCharValue)
            }
        }
    }

    /**
     * Builds the key as folder, prefix, the current hour formatted in GMT, a slash and the local
     * file name, so uploads are grouped by GMT hour.
     */
    @SuppressLint("SimpleDateFormat")
    private fun buildS3Key(localFileName: String): String {
        // A fixed US locale and GMT time zone keep the key format the same on every device.
        val dateFormat = SimpleDateFormat(S3_DATE_FORMAT, Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone(S3_DATE_TIMEZONE)
        val formattedString = StringBuilder()
            .append(S3_FOLDER_NAME)
            .append(S3_DATE_PREFIX)
            .append(dateFormat.format(Date(System.currentTimeMillis())))
            .append("/")
            .append(localFileName)
            .toString()
        return formattedString
    }

    companion object {
        private const val LOG_TAG = "BTFileTransferController"
        private const val WATCHDOG_TAG_MTU = "FTRequestMTU"
        private const val WIFI_FAILURE_FILE_DIR = "wifi_failure"
        private const val LOG_FILE_EXT = ".json.gz"
        private const val S3_FOLDER_NAME = "raw/"
        private const val S3_DATE_PREFIX = "received_at="
        private const val S3_DATE_FORMAT = "yyyy-MM-dd-HH"
        private const val S3_DATE_TIMEZONE = "GMT"

        private val FT_TIMEOUT = 10.seconds // no activity for 10secs ends the transfer with a timeout

        private val MTU_TIMEOUT = 5.seconds // timeout for the MTU request
    }

    /**
     * Sends the MTU request and starts a separate timer, so the transfer can go on if no MTU
     * change ever arrives.
     */
    private fun requestMtu(
        device: BTFrameDevice,
        connector: BTGattConnectionPublisher
    ): TransferResult.State {
        connector.requestMtu()

        // Fires at most once, and only if lastState is still MtuRequested, so an MTUChanged event
        // that comes in time stops the fallback.
        providers.createTimer(WATCHDOG_TAG_MTU, MTU_TIMEOUT.inWholeMilliseconds).timeoutFlow()
            .filter { it == true && (lastState as? TransferResult.State)?.state == ViewState.MtuRequested }
            .take(1)
            .map {
                AppLog.error(LOG_TAG, "FTRequestMTU timed out, continue with reading FT Signal")
                // This sets the same Empty state the MTUChanged branch sets, so the IDLE reply to
                // the read below is accepted in handleSignalPacket.
                lastState = TransferResult.State(device.address, ViewState.Empty)
                connector.readCharacteristic(FrameCharacteristic.FileTransferSignal)
            }
            .launchIn(MainScope())

        // The MtuRequested result becomes lastState, which is the state the fallback timer's
        // filter checks for.
        return TransferResult.State(device.address, ViewState.MtuRequested)
    }

    /**
     * The upload runs in its own scope on ioDispatcher, apart from the transfer flow, so
     * cancelling the collector does not cancel the upload.
     */
    private fun startUpload(logFile: File) {
        clientAnalytics.track(AEvent.FailedWifiLogs.UploadingLogs)
        MainScope().launch(ioDispatcher) {
            S3UploadTask(
                FileUploadable(logFile, clientAnalytics),
                buildS3Key(logFile.name),
                object : S3ClientProvider {
                    // A new client is created from the factory each time the task asks for one,
                    // and the per-item callback does nothing.
                    override fun getS3Client(): AmazonS3Client = S3ClientFactory.create(context)
                    override fun onUploadItem(item: UploadItem) {}
                }
            ).run()
        }
    }
}
