/*
 * Runs a frame's Wi-Fi update as one stream of AddressState values. First a read/write phase turns
 * device events into progress. Then, unless forced, a reconnect phase watches the frame registry
 * until the frame's address shows up again. An inactivity timer runs alongside both phases, and
 * its true ticks become timeout errors. The private state field ties these together: the
 * read/write collector stores each event there before emitting, and the reconnect phase and the
 * timeout mapping read it to decide whether to run and which error to report.
 */
package unnamed

import com.rendania.client.analytics.AEvent
import com.rendania.client.service.bluetooth.model.BTFrameDevice
import com.rendania.client.service.bluetooth.model.BTTracking
import com.rendania.client.service.bluetooth.model.WifiInfo
import com.rendania.frame.util.AppLog.debug
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flattenConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformWhile
import kotlin.time.Duration.Companion.seconds

/**
 * updates the frame wifi information, and waits for the frame to reconnect.
 * times out after a given period of inactivity
 */
class UpdateFrameController(
        private val providers: BluetoothScanner,
        private val frameRegistry: BTFrameDeviceRegistry,
        private val tracking: BTTracking
) {

    /**
     * Last DeviceEvent passed through the read/write collector, or null until the first event of a
     * run; updateFrameWifi sets it back to null, since the controller keeps it between calls.
     */
    private var state: DeviceEvent? = null

    /**
     * One inactivity timer shared by both phases: each read/write event and each reconnect
     * emission calls resetActivity, and the reconnect phase raises its limit from DURATION to
     * WAIT.
     */
    private val updateTimer = providers.createTimer("Update", DURATION.inWholeMilliseconds)

    private val logTag = "UpdateFrameController"

    /**
     * Runs a reset on the device through a new BTReadWriteController, dropping consecutive equal
     * events; it leaves state and the timer untouched.
     */
    fun resetFrame(device: BTFrameDevice): Flow<DeviceEvent> {
        return BTReadWriteController(device, providers, tracking).reset().onStart {
            debug(logTag, "resetFrame onStart")
        }.onCompletion {
            debug(logTag, "resetFrame onCompletion")
        }.distinctUntilChanged()
    }

    suspend fun updateFrameWifi(device: BTFrameDevice, wifiInfo: WifiInfo, forced: Boolean): Flow<AddressState> {
        debug(logTag, "updateFrameWifi")
        tracking.track(AEvent.Bluetooth.ConnectToWriteWifi(tracking.aContext, forced))

        //reset our timeout
        state = null
        // The limit goes back to DURATION because an earlier non-forced run may have left it at
        // WAIT.
        updateTimer.setTimeoutMillis(DURATION)
        updateTimer.resetActivity()

        // Consecutive equal events are dropped here, so a repeated event neither emits again nor
        // resets the timer.
        val readWriteFlow: Flow<DeviceEvent> =
                BTReadWriteController(device, providers, tracking)
                .connectWithWifi(wifiInfo, forced)
                .onStart {
                    debug(logTag, "readWriteController onStart")
                }.onCompletion {
                    debug(logTag, "readWriteController onCompletion")
                }.distinctUntilChanged()
        // The collector writes the event into state before emitting, so this predicate, checked
        // after emit, sees that event and still lets the final Error or Complete through. For
        // example, Idle, Progress, Complete yields InProgress(Idle), InProgress(subState),
        // InProgress(ReadWriteComplete) and then ends.
        val addressStateFlow: Flow<AddressState> = ReadWriteEventFlow(readWriteFlow, this, device, forced).transformWhile {
            emit(it)
            state !is DeviceEvent.Error && state !is DeviceEvent.Complete
        }
        // flattenConcat starts the waiting flow only after the read/write flow has ended, so its
        // check sees the final read/write event; with forced, the read/write result is the last
        // word.
        val mergedFlow: Flow<AddressState> = if (!forced) {
            val waitingForDevicesFlow: Flow<AddressState> = startWaitingForDevice(device)
            val mapped = waitingForDevicesFlow.onStart {
                debug(logTag, "waitForDeviceFlow started")
            }.onCompletion {
                debug(logTag, "waitForDeviceFlow completed")
            }.onEach {
                debug(logTag, "waiting flow emitted $it")
                updateTimer.resetActivity()
            }
            flowOf(addressStateFlow, mapped).flattenConcat()
        } else {
            addressStateFlow
        }
        val timerFlow: Flow<Boolean> = updateTimer.timeoutFlow()
        // merge collects the timer at the same time as the update flow, so a timeout error can
        // arrive between any two progress states.
        val mappedTimer: Flow<AddressState> = TimeoutEventFlow(FlagFlow(timerFlow), this, device)
        return merge(mergedFlow, mappedTimer)
    }

    private class TimeoutEventFlow(
            private val source: Flow<Boolean>,
            private val controller: UpdateFrameController,
            private val device: BTFrameDevice
    ) : Flow<AddressState.Error> {
        override suspend fun collect(collector: FlowCollector<AddressState.Error>) {
            source.collect(Collector(collector, controller, device))
        }

        private class Collector(
                private val collector: FlowCollector<AddressState.Error>,
                private val controller: UpdateFrameController,
                private val device: BTFrameDevice
        ) : FlowCollector<Boolean> {

            override suspend fun emit(value: Boolean) {
                // A Complete state means the read/write phase finished and the timeout happened
                // while waiting for the frame, e.g. no matching frame within 50 seconds of
                // inactivity gives TimeoutWaitingToReconnect; any other state gives Timeout.
                val errorState: AddressState.Error = if (controller.state is DeviceEvent.Complete) {
                    AddressState.Error(device.address, ErrorReason.TimeoutWaitingToReconnect)
                } else {
                    AddressState.Error(device.address, ErrorReason.Timeout)
                }
                collector.emit(errorState)
            }
        }
    }

    /**
     * Passes on only the true values of the timer flow; false values are dropped.
     */
    private class FlagFlow(private val source: Flow<Boolean>) : Flow<Boolean> {

        override suspend fun collect(collector: FlowCollector<Boolean>) {
            source.collect(FlagFilterCollector(collector))
        }

        class FlagFilterCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Boolean> {

            override suspend fun emit(value: Boolean) {
                if (value) collector.emit(value)
            }
        }
    }

    private class ReadWriteEventFlow(
            private val source: Flow<DeviceEvent>,
            private val controller: UpdateFrameController,
            private val device: BTFrameDevice,
            private val forced: Boolean
    ) : Flow<AddressState> {

        override suspend fun collect(collector: FlowCollector<AddressState>) {
            source.collect(ReadWriteEventCollector(collector, controller, device, forced))
        }

        private class ReadWriteEventCollector(
                private val collector: FlowCollector<AddressState>,
                private val controller: UpdateFrameController,
                private val device: BTFrameDevice,
                private val forced: Boolean
        ) : FlowCollector<DeviceEvent> {

            override suspend fun emit(value: DeviceEvent) {
                debug(controller.logTag, "readWriteEvent $value")
                //reset our timeout
                controller.updateTimer.resetActivity()

                // A Complete event first records the returned device in the registry; with forced
                // it reports Complete at once, otherwise it reports ReadWriteComplete and leaves
                // completion to the reconnect phase.
                val addressState: AddressState = when (value) {
                    is DeviceEvent.IdleEvent -> {
                        AddressState.InProgress(device.address, ConnectionStage.Idle)
                    }
                    is DeviceEvent.Progress -> {
                        AddressState.InProgress(device.address, value.subState)
                    }
                    is DeviceEvent.Error -> AddressState.Error(device.address, ErrorReason.ReadingOrWriting)
                    is DeviceEvent.Complete -> {
                        debug(controller.logTag, "read/write completed")
                        controller.frameRegistry.updateFrame(value.device)
                        if (forced) {
                            AddressState.Complete(device.address)
                        } else {
                            //we might still fail to wait for reconnect
                            AddressState.InProgress(device.address, ConnectionStage.ReadWriteComplete)
                        }
                    }
                }
                // Set before emitting so that transformWhile and TimeoutEventFlow see this event
                // as soon as its state is delivered.
                controller.state = value
                collector.emit(addressState)
            }
        }
    }


    /**
     * listen for new frame connections, and reports when the current device is found
     */
    suspend fun startWaitingForDevice(device: BTFrameDevice): Flow<AddressState> {
        debug(logTag, "startWaitingForDevice")
        // The check sits inside the flow builder so it runs when the flow is collected, after the
        // read/write flow has ended, not when this function is called.
        return flow {
            debug(logTag, "startWaitingForDevice - start flow")
            if (state !is DeviceEvent.Complete) {
                debug(logTag, "startWaitingForDevice - skipped")
                //the read/write did not complete, stop
                return@flow
            }
            //set a longer timeout
            debug(logTag, "updating timeout to 50 seconds")
            // From here every inactivity window is 50 seconds, and each emission below resets it
            // through the onEach in updateFrameWifi.
            updateTimer.setTimeoutMillis(WAIT)
            emit(AddressState.InProgress(device.address, ConnectionStage.WaitingForReconnect))

            // WaitingForReconnect is emitted first, then the registry watch starts only after
            // WAIT_FOR_DEVICE.
            delay(WAIT_FOR_DEVICE)

            debug(logTag, "startWaitingForDevice - listening")
            frameRegistry.watchFor(device)
            // Null values from the registry are skipped; each non-null list is checked for the
            // device.
            val cache: Flow<List<BTFrameDevice>> = frameRegistry.devices.filterNotNull()

            // Each device list goes to WaitingDeviceCollector, which emits states straight into
            // this flow's collector; collect() with no arguments discards the Unit values.
            val reconnectFlow = WaitForDeviceFlow(cache, this@UpdateFrameController, this@flow, device)
            reconnectFlow.collect()
        }
    }


    private class WaitForDeviceFlow(
            private val source: Flow<List<BTFrameDevice>>,
            private val controller: UpdateFrameController,
            private val stateCollector: FlowCollector<AddressState>,
            private val device: BTFrameDevice
    ) : Flow<Unit> {

        override suspend fun collect(collector: FlowCollector<Unit>) {
            source.collect(WaitingDeviceCollector(collector, controller, stateCollector, device))
        }
    }

    private class WaitingDeviceCollector(
            private val collector: FlowCollector<Unit>,
            private val controller: UpdateFrameController,
            private val stateCollector: FlowCollector<AddressState>,
            private val device: BTFrameDevice
    ) : FlowCollector<List<BTFrameDevice>> {

        /**
         * Matches on address alone, so an empty list, or one without this address, yields
         * WaitingForReconnect. A match yields Reconnected followed by Complete. Nothing here ends
         * the collection, so each later list is checked the same way.
         */
        override suspend fun emit(value: List<BTFrameDevice>) {
            debug(controller.logTag, "on new devices $value")

            // check we got our frame in the list of returned frames
            val filteredFrames: List<BTFrameDevice> = value
                    .filter { it.address == device.address }
            val frame = filteredFrames.firstOrNull()

            if (frame == null) {
                debug(controller.logTag, "frame not found")
                //keep hanging on the frame
                stateCollector.emit(AddressState.InProgress(device.address, ConnectionStage.WaitingForReconnect))
            } else {
                debug(controller.logTag, "frame found!")

                //signal completion
                stateCollector.emit(AddressState.InProgress(device.address, ConnectionStage.Reconnected))
                stateCollector.emit(AddressState.Complete(device.address))
            }
            collector.emit(Unit)
        }
    }

    companion object {
        /**
         * DURATION is the inactivity limit for the read/write phase, WAIT the limit once reconnect
         * waiting starts, and WAIT_FOR_DEVICE the pause before the registry watch begins.
         */
        private val DURATION = 15.seconds
        private val WAIT = 50.seconds
        private val WAIT_FOR_DEVICE = 2.seconds
    }

}
