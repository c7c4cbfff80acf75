/*
 * Runs the Wi-Fi entry step of frame setup: it sends an SSID and password to a Bluetooth-connected
 * frame, then watches the service's update state to decide whether the frame came online. onStart
 * fills the visible network list and the MAC address from the frame found at construction.
 * startWifiUpdate records the SSID, starts the update, and then waits in one of two ways chosen by
 * forcedWifi. The watchers end in handleFrameFound or handleFrameNotFound, which either call the
 * navigator or post a state that the screen observes as LiveData. pendingSsid, frameDevice,
 * navigator and waitJob are shared across these calls, and analytics must be assigned before any
 * handler runs.
 */
package com.rendania.client.ui.framesetup.setup

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.service.bluetooth.model.BTFrameDevice
import com.rendania.client.service.bluetooth.model.FrameOnlineState
import com.rendania.client.service.bluetooth.model.WifiInfo
import com.rendania.client.service.bluetooth.model.onlineState
import com.rendania.client.ui.framesetup.common.FrameStateService
import com.rendania.frame.model.Frame
import com.rendania.frame.util.AppLog
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import unnamed.BtFrameService
import unnamed.ConnectedWifiHolder
import unnamed.AddFrameListener
import unnamed.MutableLiveValue
import unnamed.ConnectionStage
import unnamed.LoadState
import unnamed.findDevice
import unnamed.WifiFailureFragment
import unnamed.WifiPromptBottomSheet

class NewFrameWifiEntryViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val btFrameService: BtFrameService,
    private val wifiNetworkList: ConnectedWifiHolder,
    private val frameStateService: FrameStateService
) : ViewModel(), WifiPromptBottomSheet.Host, WifiFailureFragment.Host, DefaultLifecycleObserver {

    /**
     * Nullable, so every navigation call uses a safe call and does nothing until setNavigator
     * supplies a listener.
     */
    private var navigator: AddFrameListener? = null
    /**
     * Set by startWifiUpdate before any waiting starts, so the success paths can pass the SSID
     * that was just sent.
     */
    private var pendingSsid: String? = null
    /**
     * Holds only the job from waitForFrameToComeOnline; the coroutine from waitForWifiUpdate is
     * never stored here.
     */
    private var waitJob: Job? = null
    /**
     * lateinit, so any handler that tracks an event throws UninitializedPropertyAccessException if
     * this was never assigned.
     */
    lateinit var analytics: ClientAnalytics
    private val logTag = "NewFrameWifiEntry"

    fun logError(error: String) {
        AppLog.debug(logTag, "error: $error")
    }

    /**
     * The cast throws if the "frameId" key is missing. The frameDevice initializer reads this
     * during construction, so the key must already be in the saved state then.
     */
    private val frameId by lazy { savedStateHandle.get<UUID>("frameId") as UUID }
    val frameSerial by lazy { savedStateHandle.get<String>("frameSerial") as String }
    /**
     * Defaults to false when the key is absent, which selects the wait-for-online path in
     * startWifiUpdate.
     */
    val forcedWifi by lazy { savedStateHandle.get<Boolean>("forcedWifi") ?: false }

    /**
     * A cold flow: each collector starts its own collection of the source, so there is no shared
     * subscription.
     */
    private class ConnectedStateFlow(private val source: Flow<LoadState>) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            source
                .map {
                    // true only while an update is in progress
                    when (it) {
                        is LoadState.Idle, is LoadState.Complete -> false
                        is LoadState.InProgress -> true
                    }
                }
                .collect(collector)
        }
    }

    /**
     * Looked up once at construction. Later changes in the registry are not seen here, although
     * the network watcher does a fresh lookup.
     */
    private var frameDevice: BTFrameDevice? =
        btFrameService.scopeMutex.findDevice(
            frameId = frameId
        )

    /**
     * Starts at true, so the warning shows until onStart or a Connected result replaces it with
     * the serial-based value.
     */
    private val show5GhzWarning: MutableLiveValue<Boolean> = MutableLiveValue(initialValue = true)
    private val show5GhzWarningData: LiveData<Boolean> = show5GhzWarning

    private val showSpinner: MutableLiveValue<Boolean> = MutableLiveValue()
    private val macAddress: MutableLiveValue<String> = MutableLiveValue()
    private val macAddressData: LiveData<String> = macAddress
    private val frameOnlineState: MutableLiveValue<FrameOnlineState> = MutableLiveValue()
    private val frameOnlineStateData: LiveData<FrameOnlineState> = frameOnlineState
    private val wifiErrorTrigger: MutableLiveValue<Unit> = MutableLiveValue()
    private val wifiErrorTriggerData: LiveData<Unit> = wifiErrorTrigger
    private val fiveGhzDismissed: MutableLiveValue<Boolean> = MutableLiveValue()
    private val navigateBackTrigger: MutableLiveValue<Boolean> = MutableLiveValue()
    /**
     * Derived from updateState, so its value follows the Bluetooth update: true during InProgress
     * and false for Idle and Complete.
     */
    private val frameStatusData: LiveData<Boolean> =
        ConnectedStateFlow(btFrameService.updateState).asLiveData()

    //region Host state
    override val message: LiveData<String> get() = macAddressData
    /**
     * Exposes showSpinner, which this class never sets itself, so only the host changes it.
     */
    override val switchState: MutableLiveValue<Boolean> get() = showSpinner
    override fun getAnalyticsContext(): AContext.SetupFrame = AContext.SetupFrame
    //endregion

    //region Host callbacks
    // Retry starts setup again; exit closes it.
    override fun onRetry() {
        navigateBackTrigger.postValue(true)
    }

    override fun onExit() {
        fiveGhzDismissed.postValue(true)
    }
    //endregion

    //region implement DefaultLifecycleObserver
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // return@let leaves only the let block, so the 5 GHz warning below is still set when no
        // frame was found.
        frameDevice.let {
            if (it == null) {
                logError("frame not found in frameRegistry")
                return@let
            }
            wifiNetworkList.addVisibleNetworks(visibleWifiNetworks = it.visibleWifiNetworks())
            macAddress.postValue(it.macAddress())
        }

        // warn when the frame can't use 5 GHz networks
        show5GhzWarning.setValue(Frame.supports5GhzWifi(frameSerial).not())
    }
    //endregion

    fun handleFrameFound(
        device: BTFrameDevice?,
        onlineState: FrameOnlineState,
        forcedWifi: Boolean
    ) {
        AppLog.debug(logTag, "handleFrameFoundAfterSendingWifi $onlineState")
        // The null check comes first so the later branches can use device without a null check.
        // The forcedWifi property is tested before the online state, so in forced mode any found
        // frame is reported through onFrameStatus, whatever its state.
        when {
            device == null -> {
                analytics.track(
                    event = AEvent.ChangeWifi.OnlineConnectionError(
                        context = AContext.SetupFrame,
                        error = "No Frame"
                    )
                )
                postConnectionError(state = onlineState)
            }
            this.forcedWifi -> {
                this.navigator?.onFrameStatus(
                    frameInfo = device.toFrameInfo(),
                    status = pendingSsid
                )
            }
            FrameOnlineState.Connected == onlineState -> {
                val model = device.toFrameInfo()
                // Uses the serial from the re-found device rather than the saved frameSerial, so
                // the warning matches the frame that actually answered.
                val show5GhzWarning = Frame.supports5GhzWifi(model.frameSerial).not()
                this.show5GhzWarning.setValue(show5GhzWarning)
                this.navigator?.onFrameOnline(wifiName = this.pendingSsid, frameInfo = model)
            }
            else -> {
                // Frame is not connected to network
                analytics.track(
                    event = AEvent.ChangeWifi.OnlineConnectionError(
                        context = AContext.SetupFrame,
                        error = "APIString: ${onlineState.apiString}"
                    )
                )
                // This is the parameter, not the property. waitForFrameToComeOnline passes true
                // from the path that holds the verdict.
                if (forcedWifi) {
                    // Connected was handled above. Any state not listed here, such as Connecting,
                    // only records the analytics event and posts nothing.
                    when (onlineState) {
                        FrameOnlineState.Disconnected,
                        FrameOnlineState.BadPassword,
                        FrameOnlineState.Captive,
                        FrameOnlineState.Error,
                        FrameOnlineState.Unknown -> {
                            postConnectionError(state = onlineState)
                        }
                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * The argument is only logged. The screen always receives Unknown, whatever error caused the
     * timeout.
     */
    fun handleFrameNotFound(liveEvent: Any?) {
        AppLog.debug(logTag, "handleFrameNotFoundAfterSendingWifi $liveEvent")
        analytics.track(
            event = AEvent.ChangeWifi.OnlineConnectionError(
                context = AContext.SetupFrame,
                error = "TIMEOUT"
            )
        )
        postConnectionError(state = FrameOnlineState.Unknown)
    }

    /**
     * riskAccepted is passed as the WifiInfo identity. For example, with forcedWifi true the code
     * waits for any Complete; with it false it starts the three watchers in
     * waitForFrameToComeOnline.
     */
    fun startWifiUpdate(ssid: String, password: String, riskAccepted: String?) {
        val newFrameId = frameDevice
        // With no frame from construction, nothing is sent and no wait starts, so the screen gets
        // no further state.
        if (newFrameId == null) {
            logError(error = "no frame")
            return
        }
        pendingSsid = ssid
        btFrameService.startUpdateWifiSettings(
            device = newFrameId,
            wifiInfo = WifiInfo(ssid = ssid, password = password, identity = riskAccepted),
            force = forcedWifi
        )
        if (forcedWifi) {
            waitForWifiUpdate()
        } else {
            waitForFrameToComeOnline()
        }
    }

    fun setNavigator(navigator: AddFrameListener?) {
        this.navigator = navigator
    }

    fun getNavigator(): AddFrameListener? = navigator

    fun getFiveGhzDismissed(): MutableLiveValue<Boolean> = fiveGhzDismissed

    fun getWifiErrorTriggerData(): LiveData<Unit> = wifiErrorTriggerData

    fun getFrameOnlineStateData(): LiveData<FrameOnlineState> = frameOnlineStateData

    fun getNavigateBackTrigger(): MutableLiveValue<Boolean> = navigateBackTrigger

    fun getShow5GhzWarningData(): LiveData<Boolean> = show5GhzWarningData

    fun getFrameStatusData(): LiveData<Boolean> = frameStatusData

    fun getWifiNetworkList(): ConnectedWifiHolder = wifiNetworkList

    // region helper methods
    fun postConnectionError(state: FrameOnlineState) {
        AppLog.debug(logTag, "reconnection error")
        frameOnlineState.postValue(state)
    }

    fun waitForFrameToComeOnline() {
        AppLog.debug(logTag, "waitForFrameToComeOnline")

        // Cancelling the previous wait also cancels its three child watchers, so a second attempt
        // never races against the first one's watchers.
        waitJob?.cancel()
        waitJob = viewModelScope.launch {
            // The first path to report a settled state decides, so the frame is handled once. The
            // network path only reports a frame that came online; the Bluetooth path reads the
            // frame's own state, so a frame that could not join the network is reported there.
            val decided = AtomicBoolean(false)

            // The three watchers run as children of the outer launch. They run concurrently and
            // stop when they finish, when a new wait starts, or when the ViewModel is cleared.
            launch {
                btFrameService.updateState.first {
                    it is LoadState.InProgress && it.subState == ConnectionStage.WaitingForReconnect
                }

                AppLog.debug(logTag, "waiting for frame to come online via network")
                // This runs only after the update reaches WaitingForReconnect. It collects until
                // this wait is cancelled; only the first report is handled.
                frameStateService.frameOnlineState(frameId)
                    .filter { it == FrameOnlineState.Connected }
                    .collect { networkFrameState ->
                        AppLog.debug(logTag, "re-found frame via network")
                        // Looked up again by frameId, so a device registered after construction
                        // can still be reported.
                        val frame = btFrameService.scopeMutex.findDevice(
                            frameId = frameId
                        )
                        // getAndSet returns the old value. The first watcher to reach this point
                        // sees false and handles the result, and every later one sees true and
                        // skips it.
                        if (!decided.getAndSet(true)) {
                            handleFrameFound(
                                device = frame,
                                onlineState = networkFrameState,
                                forcedWifi = true
                            )
                        }
                    }
            }

            launch {
                btFrameService.updateState.first {
                    it is LoadState.InProgress && it.subState == ConnectionStage.WaitingForReconnect
                }
                AppLog.debug(logTag, "re-found frame via bluetooth")
                // The Complete that follows Reconnected at once may replace it before this
                // collector runs, so either one means the frame was found again.
                val bluetoothFrame = btFrameService.updateState.first {
                    (it is LoadState.InProgress && it.subState == ConnectionStage.Reconnected) ||
                        (it is LoadState.Complete && it.error == null)
                }.let {
                    // The device is found by the address carried in the state, not by frameId.
                    // If no device matches, the error branch runs.
                    btFrameService.scopeMutex.findDevice(
                        address = it.address
                    )
                }
                // Unlike the network path, this reads the state that the frame itself reports over
                // Bluetooth, so it can hand BadPassword or Captive to handleFrameFound.
                val bluetoothState = bluetoothFrame.onlineState()
                // A frame still joining leaves the verdict to the network path.
                if (bluetoothState != FrameOnlineState.Connecting && !decided.getAndSet(true)) {
                    handleFrameFound(
                        device = bluetoothFrame,
                        onlineState = bluetoothState,
                        forcedWifi = true
                    )
                }
            }

            // This watcher does not check decided, so a Complete with an error posts Unknown
            // through handleFrameNotFound independently of the other two watchers.
            launch {
                val bluetoothErrorState = btFrameService.updateState.first {
                    it is LoadState.Complete && it.error != null
                }
                // The predicate in first only accepts Complete, so this cast always succeeds and
                // smart-casts the value for the error access below.
                bluetoothErrorState as LoadState.Complete
                handleFrameNotFound(bluetoothErrorState.error)
            }
        }
    }

    fun waitForWifiUpdate() {
        AppLog.debug(logTag, "waitForUpdateWifiSettings")
        // This coroutine is not stored in waitJob, so it stops only when it finishes or when the
        // ViewModel is cleared.
        viewModelScope.launch {
            // Waits only for completion. It does not wait for the frame to reconnect, because in
            // forced mode success means the settings write to the frame succeeded.
            val result = btFrameService.updateState.first { it is LoadState.Complete }
            result as LoadState.Complete
            val frame = frameDevice
            // The frameDevice snapshot from construction is used here, not a fresh lookup. For
            // example, a clean Complete with no device at construction still triggers the error.
            if (result.error != null || frame == null) {
                AppLog.debug(logTag, "ble write of preset wifi to frame failed")
                wifiErrorTrigger.postValue(Unit)
            } else {
                AppLog.debug(logTag, "ble write of preset wifi to frame successful")
                // Reports the same onFrameStatus as the forced branch of handleFrameFound, with
                // the SSID saved by startWifiUpdate.
                navigator?.onFrameStatus(
                    frameInfo = frame.toFrameInfo(),
                    status = pendingSsid
                )
            }
        }
    }
}
