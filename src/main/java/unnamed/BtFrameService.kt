/*
 * Coordinates frame discovery, frame reset, Wi-Fi updates and follow-up log collection by
 * launching one coroutine job per kind of work and publishing results through two state flows. A
 * non-null job field marks that work as running: each start method refuses to launch while its
 * field is set, and the stop helpers cancel the job and clear the field under a lock on the
 * service. Flows from the discoverer, the update controller and the file transfer controller are
 * collected on the IO dispatcher, and their events go to private handlers that set discovery or
 * update state and stop jobs. A Wi-Fi update whose frame is ready for transfer but offline can
 * start a transfer job, which then owns the final update state. The device registry can call back
 * to start discovery while a frame is watched, and the end of a Wi-Fi update stops that watch
 * discovery.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.AEvent
import com.rendania.client.service.bluetooth.model.BTFrameDevice
import com.rendania.client.service.bluetooth.model.BTTracking
import com.rendania.client.service.bluetooth.model.FrameOnlineState
import com.rendania.client.service.bluetooth.model.WifiInfo
import com.rendania.client.service.bluetooth.model.onlineState
import com.rendania.client.ui.permissions.PermissionPrompt
import com.rendania.frame.util.AppLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformWhile
import java.util.Locale

/**
 * Supports discovery and reconnection workflows for a BLE based FRAME device.
 */
class BtFrameService(
    private val appContext: Context,
    private val ioDispatcher: CoroutineDispatcher,
    private val resources: Resources,
    private val providers: BluetoothScanner,
    private val tracking: BTTracking,
    private val permissionManager: PermissionStore
) : FrameController {

    private val tag = "BTFrameService"
    /**
     * Non-null while discovery runs; isRunning reports it, and startFindingFrames and
     * findWatchedFrame refuse to launch a second discovery while it is set.
     */
    private var findJob: Job? = null
    private var resetJob: Job? = null
    private var updateWifiJob: Job? = null
    /**
     * While set, new Wi-Fi updates and new log transfers are refused, and a finishing Wi-Fi update
     * leaves the final update state to this job.
     */
    private var transferJob: Job? = null
    /**
     * Every access builds a fresh MainScope, so jobs are tracked and cancelled through the job
     * fields rather than through the scope.
     */
    private val coroutineScope: CoroutineScope
        get() = MainScope()

    private val discoveryStateFlow = MutableStateFlow<DiscoveryState>(DiscoveryState.Idle)
    override val discoveryState: StateFlow<DiscoveryState>
        get() = discoveryStateFlow

    private val updateStateFlow = MutableStateFlow<LoadState>(LoadState.Idle)
    override val updateState: StateFlow<LoadState>
        get() = updateStateFlow

    /**
     * The registry receives findWatchedFrame as a callback, which it can use to ask for discovery
     * when a frame is watched.
     */
    override val scopeMutex = BTFrameDeviceRegistry(::findWatchedFrame)

    /**
     * True while discovery runs only because a frame is watched for (a screen's discovery had
     * stopped); the Wi-Fi update that waits for the frame ends it.
     */
    private var watchDiscovery = false

    /**
     * JVM monitors are reentrant, so the nested lock taken inside startFindingFrames does not
     * block here; watchDiscovery is set before the start so the discovery counts as watch-driven.
     */
    private fun findWatchedFrame() {
        synchronized(this) {
            if (findJob == null) {
                watchDiscovery = true
                startFindingFrames(tracking.aContext)
            }
        }
    }

    /**
     * Only discovery started through the watch is stopped; discovery a screen started keeps
     * running.
     */
    private fun stopWatchDiscovery() {
        synchronized(this) {
            if (watchDiscovery) {
                stopFindingFrames()
            }
        }
    }

    /**
     * Read once at construction and handed to every FrameDiscoverer.
     */
    private val locale: Locale = resources.configuration.locale

    /**
     * Resets the given frame; returns false if a reset is already running.
     */
    fun resetFrame(device: BTFrameDevice): Boolean {
        // resetJob is cleared only by stopResetFrame, which runs on an Error or Complete event or
        // through stop().
        if (resetJob != null) {
            tracking.track(
                AEvent.Bluetooth.Warning(
                    tracking.aContext,
                    "reset called while resetting"
                )
            )
            return false
        }

        // A lazy start assigns the job to resetJob before its body runs, so a quick Error or
        // Complete calling stopResetFrame finds and clears this job instead of a finished job
        // being stored afterwards.
        resetJob =
            coroutineScope.launch(ioDispatcher, start = CoroutineStart.LAZY) {
                val controller = UpdateFrameController(providers, scopeMutex, tracking)

                controller
                    .resetFrame(device)
                    .onStart {
                        AppLog.debug(tag, "resetFrame onStart")
                    }
                    .onCompletion {
                        AppLog.debug(tag, "resetFrame onCompletion")
                    }
                    .collect { event ->
                        AppLog.debug(tag, "resetFrame event $event")
                        // Idle and Progress events are ignored; Error and Complete both end the
                        // reset by cancelling this same job, which also ends the collection.
                        when (event) {

                            is DeviceEvent.IdleEvent -> {}
                            is DeviceEvent.Progress -> {}

                            is DeviceEvent.Error -> {
                                stopResetFrame()
                            }

                            is DeviceEvent.Complete -> {
                                stopResetFrame()
                            }
                        }
                    }
            }
        resetJob?.start()

        return true
    }

    private fun stopFileTransfer() {
        AppLog.verbose(tag, "stopFileTransferJob")
        synchronized(this) {
            transferJob?.cancel()
            transferJob = null
        }
    }

    /**
     * Clearing watchDiscovery here means a later stopWatchDiscovery does nothing until
     * findWatchedFrame starts a new watch.
     */
    private fun stopFindingFrames() {
        AppLog.verbose(tag, "stopFindFramesJobs")
        synchronized(this) {
            findJob?.cancel()
            findJob = null
            watchDiscovery = false
        }
    }

    private fun stopResetFrame() {
        AppLog.verbose(tag, "stopResetFrameJob")
        synchronized(this) {
            resetJob?.cancel()
            resetJob = null
        }
    }

    private fun stopConnection() {
        AppLog.verbose(tag, "stopConnectionJob")
        synchronized(this) {
            updateWifiJob?.cancel()
            updateWifiJob = null
        }
    }

    /**
     * True when AppPrefs already has this ssid recorded as a Wi-Fi failure;
     * handleFrameDiscoveredButNotConnected uses it to gate log collection.
     */
    private fun isWifiSaved(ssid: String): Boolean {
        return AppPrefs.isWifiFailureLogged(appContext, ssid)
    }

    /**
     * Sends new wifi settings to the frame; returns false if a file transfer
     * or another update is already running.
     */
    override fun startUpdateWifiSettings(
        device: BTFrameDevice,
        wifiInfo: WifiInfo,
        force: Boolean
    ): Boolean {
        // A running transfer is checked first, so that warning wins when both jobs are set.
        if (transferJob != null) {
            tracking.track(AEvent.Bluetooth.Warning(tracking.aContext, "start called while file transfer in progress"))
            return false
        }

        if (updateWifiJob != null) {
            tracking.track(AEvent.Bluetooth.Warning(tracking.aContext, "start called while updating"))
            return false
        }

        // Started lazily for the same reason as the reset job: the field holds the job before any
        // handler can call stopConnection.
        updateWifiJob =
            coroutineScope.launch(ioDispatcher, start = CoroutineStart.LAZY) {
                val controller = UpdateFrameController(providers, scopeMutex, tracking)

                controller
                    .updateFrameWifi(device, wifiInfo, force)
                    .onStart {
                        AppLog.debug(tag, "updateFrameWifi onStart")
                        updateStateFlow.value =
                            LoadState.InProgress(
                                device.address,
                                ConnectionStage.UpdatingWifi
                            )
                    }
                    .onCompletion {
                        AppLog.debug(tag, "updateFrameWifi onCompletion")
                        // Complete is written only when no transfer is running, because a transfer
                        // launched by handleFrameDiscoveredButNotConnected writes its own final
                        // state. An existing Complete is kept, so one carrying the error from
                        // handleUpdateWifiFailed is not replaced.
                        if (transferJob == null || transferJob?.isCancelled == true) {
                            if (updateStateFlow.value !is LoadState.Complete) {
                                updateStateFlow.value =
                                    LoadState.Complete(device.address)
                            }
                        }
                    }
                    .collect { event ->
                        AppLog.debug(tag, "UpdateWifiEvent $event")
                        // InProgress goes to handleUpdateWifiEvent, Error to
                        // handleUpdateWifiFailed, and Complete to handleUpdateWifiError, which
                        // only stops jobs.
                        if (event is AddressState.InProgress) {
                            handleUpdateWifiEvent(device, event, wifiInfo)
                        } else if (event is AddressState.Error) {
                            handleUpdateWifiFailed(event, wifiInfo)
                        } else if (event is AddressState.Complete) {
                            handleUpdateWifiError(event)
                        }
                    }
            }
        updateWifiJob?.start()

        return true
    }

    /**
     * Starts the Discovery Process
     */
    override fun startFindingFrames(aContext: AContext) {
        // The context is stored and StartDiscovery is tracked before the permission and running
        // checks, so the event is recorded even when no discovery starts.
        tracking.aContext = aContext
        tracking.track(AEvent.Bluetooth.StartDiscovery(tracking.aContext))

        synchronized(this) {
            if (with(permissionManager) { PermissionPrompt.AlarmPrompt.instance.isMissing() }) {
                AppLog.warn(tag, "permission not granted")
                return
            }

            /**
             * If discovery/identification has been started, skip
             */
            if (findJob != null) {
                AppLog.warn(tag, "discovery/identification already started")
                return
            }

            tracking.recordDiscoveryStarted()

            // Launched inside the lock, so the completion handler's synchronized block waits until
            // findJob has been assigned before it compares jobs.
            findJob =
                coroutineScope.launch(ioDispatcher) {
                    val controller = FrameDiscoverer(providers, scopeMutex, tracking, locale)

                    controller
                        .discover()
                        .onStart {
                            discoveryStateFlow.value = DiscoveryState.Searching
                        }
                        .onCompletion {
                            // Fields are cleared only if they still refer to this job, so an old
                            // discovery finishing late cannot clear a newer one.
                            val ownJob = currentCoroutineContext()[Job]
                            synchronized(this@BtFrameService) {
                                if (findJob === ownJob) {
                                    findJob = null
                                    watchDiscovery = false
                                }
                            }
                            tracking.track(
                                AEvent.Bluetooth.StopDiscovery(tracking.aContext, tracking.elapsedDiscoveryTime())
                            )

                            // Every end of discovery, including cancellation through stop, leaves
                            // the state at Error; an Error already set by handleDiscoveryError
                            // keeps its outcome instead of being replaced by an empty one.
                            if (discoveryState.value !is DiscoveryState.Error) {
                                discoveryStateFlow.value = DiscoveryState.Error()
                            }
                        }
                        .collect { event ->
                            when (event) {
                                is Outcome.ErrorOutcome -> {
                                    handleDiscoveryError(event)
                                }

                                is Outcome.Empty -> {
                                    handleDiscoveryEvent(event)
                                }

                                else -> {}
                            }
                        }
                }
        }
    }

    override val isRunning: Boolean
        get() = findJob != null

    /**
     * Stops discovery and all other running jobs
     */
    override fun stop() {
        // Each helper cancels its own job and clears its field under the lock, so calling stop
        // when nothing runs does nothing.
        stopFindingFrames()
        stopResetFrame()
        stopConnection()
        stopFileTransfer()
    }

    // Event Handlers
    private fun handleDiscoveryError(error: Outcome.ErrorOutcome) {
        AppLog.debug(tag, "InProgress Error ${error.cause}")
        tracking.incrementDiscoveryErrorCount()
        // Error is set before the job is cancelled, so the completion handler sees an Error and
        // keeps this one.
        discoveryStateFlow.value = DiscoveryState.Error(error)
        stopFindingFrames()
    }

    private fun handleDiscoveryEvent(outcome: Outcome.Empty) {
        // Empty outcomes only add to the tracked event count.
        tracking.incrementDiscoveryEventCount()
    }

    // Handles a frame whose wifi was updated over BLE but which is not online:
    // collects its logs unless a transfer is running or the ssid is not yet known
    private fun handleFrameDiscoveredButNotConnected(
        device: BTFrameDevice,
        wifiInfo: WifiInfo
    ) {
        // With a transfer already running, the update ends as Complete with the offline message
        // and no second transfer starts.
        if (transferJob != null) {
            tracking.track(AEvent.Bluetooth.Warning(tracking.aContext, "new file transfer requested while one file transfer in progress"))
            updateStateFlow.value = LoadState.Complete(
                device.address,
                "Reconnected to frame via ble but frame offline"
            )
            return
        }

        // The first offline result for an ssid only records it; a later one finds it recorded and
        // collects logs. For example, the first update to ssid X records X and ends, and the next
        // update to X starts the transfer.
        if (!isWifiSaved(wifiInfo.ssid)) {
            AppLog.error(tag, "Not requesting log file for wifi failure ${wifiInfo.ssid}")

            AppPrefs.addWifiFailureSsid(appContext, wifiInfo.ssid)
            updateStateFlow.value = LoadState.Complete(
                device.address,
                "Reconnected to frame via ble but frame offline"
            )
            return
        }

        // Not lazy and not assigned under the lock; terminal results stop this job through
        // stopFileTransfer.
        transferJob =
            coroutineScope.launch(ioDispatcher) {
                val controller = BTFileTransferController(
                    providers,
                    appContext,
                    tracking.analytics
                )

                controller
                    .collectLogsIfNeeded(device)
                    .onStart {
                        updateStateFlow.value =
                            LoadState.InProgress(device.address, ConnectionStage.Connecting)
                    }
                    .onCompletion {
                        // Runs when the transfer finishes, fails or is cancelled, and always ends
                        // the update as Complete with the offline message.
                        updateStateFlow.value =
                            LoadState.Complete(
                                device.address,
                                "Reconnected to frame via ble but frame offline"
                            )
                    }
                    .onEach {
                        // Complete and Failed both cancel this job and clear transferJob.
                        if (it is TransferResult.Complete || it is TransferResult.Failed) {
                            // Abort Job
                            stopFileTransfer()
                        }
                    }
                    .transformWhile<TransferResult, Unit> {
                        // The lambda emits nothing and returns false on a terminal result, which
                        // ends the flow; the empty collect only drives it.
                        it !is TransferResult.Failed && it !is TransferResult.Complete
                    }
                    .collect { }
            }
    }

    private fun handleUpdateWifiError(complete: AddressState.Complete) {
        // Stopping the update job completes its flow, so its onCompletion sets the final Complete
        // state unless a transfer runs.
        stopConnection()
        stopWatchDiscovery()
    }

    private fun handleUpdateWifiFailed(
        error: AddressState.Error,
        wifiInfo: WifiInfo
    ) {
        // The error is carried in the Complete state, and the ssid is recorded, so a later offline
        // result for it leads to log collection.
        updateStateFlow.value = LoadState.Complete(error.address, error)
        AppPrefs.addWifiFailureSsid(appContext, wifiInfo.ssid)
        stopConnection()
        stopWatchDiscovery()
    }

    private fun handleUpdateWifiEvent(
        device: BTFrameDevice,
        state: AddressState.InProgress,
        wifiInfo: WifiInfo
    ) {
        // A frame that supports file transfer, is ready for it and is not online gets its logs collected
        if (device.supportsFileTransfer &&
            state.subState == ConnectionStage.ReadyForTransfer &&
            device.onlineState() != FrameOnlineState.Connected
        ) {
            handleFrameDiscoveredButNotConnected(device, wifiInfo)
        } else {
            // Every other progress step is published as-is, with the address and stage from the
            // event.
            updateStateFlow.value = LoadState.InProgress(state.address, state.subState)
        }
    }
}
