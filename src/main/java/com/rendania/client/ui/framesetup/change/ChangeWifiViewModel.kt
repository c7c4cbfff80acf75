/*
 * Drives the re-sending of Wi-Fi credentials to a frame over Bluetooth and exposes the resulting
 * screen state as LiveData. onStart checks Bluetooth availability, then startReconfiguration asks
 * the backend to reconfigure the frame, arms a reboot hint and starts Bluetooth discovery. Three
 * collectors started in init react to found devices, discovery errors and update progress.
 * submitWifiInfo starts the write and stores pendingSsid. When the write completes, the flow
 * either sends that SSID to the backend or waits for the frame state service to report the frame
 * online.
 */
package com.rendania.client.ui.framesetup.change

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.api.FrameAPI
import com.rendania.client.api.call.apiCall
import com.rendania.client.service.bluetooth.model.BTFrameDevice
import com.rendania.client.service.bluetooth.model.FrameOnlineState
import com.rendania.client.service.bluetooth.model.WifiInfo
import com.rendania.client.service.bluetooth.model.onlineState
import com.rendania.client.service.bluetooth.model.trackBTFindingEventError
import com.rendania.client.ui.framesetup.common.FrameStateService
import com.rendania.frame.util.AppLog
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import unnamed.AddressState
import unnamed.BluetoothPermissionHelper
import unnamed.ConnectionStage
import unnamed.DiscoveryState
import unnamed.ErrorReason
import unnamed.FrameController
import unnamed.FrameSelectionManager
import unnamed.LoadState
import unnamed.WifiFailureFragment
import unnamed.findDevice
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

/**
 * As a DefaultLifecycleObserver its onStart, onResume and onDestroy run only once an owner
 * registers it. WifiFailureFragment.Host lets the failure screen drive onExit and onRetry.
 */
class ChangeWifiViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val bluetoothAvailable: BluetoothPermissionHelper,
    private val bluetoothService: FrameController,
    private val frameData: FrameSelectionManager,
    private val frameAPI: FrameAPI,
    private val frameStateService: FrameStateService,
    private val analytics: ClientAnalytics
) : ViewModel(), DefaultLifecycleObserver, WifiFailureFragment.Host {

    private val logTag = "ChangeWifiViewModel"

    // UI states
    private val _uiState = MutableLiveData<ChangeState>(ChangeState.Succeeded)
    val uiStateLive: LiveData<ChangeState> = _uiState

    // BT devices
    private val _selectedDevice = MutableLiveData<BTFrameDevice>()
    val selectedDeviceLive: LiveData<BTFrameDevice> = _selectedDevice

    /**
     * asLiveData only collects the update flow while this LiveData has an active observer.
     */
    private val _updateState = bluetoothService.updateState.asLiveData()
    val updateStateLive: LiveData<LoadState> = _updateState

    // name of the expected frame, posted when a different frame was found
    private val _frameName = MutableLiveData<String>()
    val frameNameLive: LiveData<String> = _frameName

    private val _rebootMessage = MutableLiveData<Boolean>()
    val rebootMessageLive: LiveData<Boolean> = _rebootMessage

    private val _wifiHint = MutableLiveData<String>()
    val wifiHintLive: LiveData<String> = _wifiHint

    /** arguments handling */
    private val args: Bundle by lazy {
        // A missing "args" entry yields an empty Bundle, so forceWifiNetwork falls back to false
        // and frameId to null.
        savedStateHandle.get<Bundle>("args") ?: Bundle()
    }

    /**
     * This is read during construction, so it forces the lazy args Bundle to resolve immediately.
     */
    val forceWifiNetwork = args.getBoolean("forceWifiNetwork", false)

    // Frame Update
    private val frameUuid by lazy {
        val frameId = args.getString("frameId")

        if (frameId == null) {
            analytics.track(AEvent.ChangeWifi.NoFrame(AContext.ChangeWifi))

            frameData.currentFrame()?.id
        } else {
            try {
                UUID.fromString(frameId)
            } catch (e: IllegalArgumentException) {
                null
            }
        }
    }
    /**
     * Set by submitWifiInfo; read by sendWifiSSIDToBackend once the write reaches
     * ReadWriteComplete in forced mode.
     */
    private var pendingSsid: String? = null

    init {
        // frames identified over Bluetooth
        viewModelScope.launch {
            // Every emitted device list goes to onFramesIdentified, which selects at most one
            // device.
            bluetoothService.scopeMutex.devices.collect { devices ->
                onFramesIdentified(devices)
            }
        }

        // finding the frame over Bluetooth
        viewModelScope.launch {
            bluetoothService.discoveryState.collect { findingState ->
                AppLog.verbose(logTag, "findingState: $findingState")

                // Only an Error carrying a non-null error moves the screen to Failed(true) and is
                // tracked; an Error with a null error is only logged.
                if (findingState is DiscoveryState.Error) {
                    findingState.error?.let {
                        _uiState.postValue(ChangeState.Failed(true))
                        trackBTFindingEventError(analytics, AContext.ChangeWifi, it)
                    }
                }
            }
        }

        // saving the Wifi info on the frame
        viewModelScope.launch {
            bluetoothService.updateState.collect { stateUpdate ->
                AppLog.verbose(logTag, "updatingState: $stateUpdate")

                when (stateUpdate) {
                    //Saving Wifi credentials on Frame
                    is LoadState.InProgress -> {
                        // Each InProgress emission with this substage launches new work. Forced
                        // mode reports the SSID to the backend; otherwise the frame's return
                        // through the network is awaited.
                        if (stateUpdate.subState == ConnectionStage.ReadWriteComplete) {
                            if (forceWifiNetwork) {
                                sendWifiSSIDToBackend()
                            } else {
                                waitForFrameToComeOnlineViaNetwork()
                            }
                        }
                    }
                    //Wifi credentials are saved on frame
                    is LoadState.Complete -> {
                        handleUpdateComplete(stateUpdate)
                    }

                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Empty lists are ignored. Once a device is selected, later lists are ignored too.
     */
    private fun onFramesIdentified(devices: List<BTFrameDevice>) {
        if (devices.isNotEmpty() && _selectedDevice.value == null) {
            AppLog.debug(logTag, "onFramesIdentified")
            val device = devices.find { it.id() == frameUuid }
            if (device != null) {
                _selectedDevice.postValue(device)
                _uiState.postValue(ChangeState.Loading)
            } else {
                // Posting the expected frame's name also stops scheduleFrameRebootUIMessage from
                // posting the reboot message.
                AppLog.debug(logTag, "Found a different frame")
                // post the expected frame's name when another frame was found
                _frameName.postValue(frameData.currentFrame()?.name)
            }
        }
    }

    /**
     * With an error, a reconnect timeout maps to Connecting and anything else to Failed().
     * setValue is safe here because the caller collects in viewModelScope on the main thread.
     */
    private fun handleUpdateComplete(stateUpdate: LoadState.Complete) {
        val error = stateUpdate.error

        if (error != null) {
            AppLog.debug(logTag, "handleUpdatecomplete error")
            if (error is AddressState.Error && error.reason == ErrorReason.TimeoutWaitingToReconnect) {
                _uiState.setValue(ChangeState.Connecting)
            }else {
                _uiState.setValue(ChangeState.Failed())
            }
        }else{
            // If the Bluetooth service has stopped, a successful completion changes nothing.
            if(bluetoothService.isRunning){
                val device = bluetoothService.scopeMutex.findDevice(
                    address = stateUpdate.address
                )
                // check state: online, connecting, disconnected
                val onlineState = device.onlineState()
                AppLog.debug(logTag, "frame online state: $onlineState")
                // Connected maps to Connected, and Disconnected or BadPassword map to
                // Failed(true). Any other state maps to Unavailable only when the device's
                // setupState is "SAVED_FORCED_WIFI_CONFIG", otherwise to Failed(true).
                val state = when (onlineState) {
                    FrameOnlineState.Connected -> ChangeState.Connected
                    FrameOnlineState.Disconnected, FrameOnlineState.BadPassword -> ChangeState.Failed(true)

                    else -> if (device?.setupState() == "SAVED_FORCED_WIFI_CONFIG") {
                        ChangeState.Unavailable //wait screen
                    } else {
                        ChangeState.Failed(true)
                    }
                }

                _uiState.setValue(state)
            }
        }
    }

    /**
     * After 20 seconds, if no different frame was reported, this posts true when no device is
     * selected and false when one is.
     */
    private fun scheduleFrameRebootUIMessage() {
        viewModelScope.launch {
            delay(20.seconds)
            // no different frame was reported: show the reboot message if no frame was selected
            if (_frameName.value == null) {
                _rebootMessage.postValue(
                    selectedDeviceLive.value == null
                )
            }
        }
    }

    private fun sendWifiSSIDToBackend() {
        // Nothing is sent unless both frameUuid and pendingSsid are set. The apiCall result is not
        // inspected.
        frameUuid?.let { frameId ->
            pendingSsid?.let { ssid ->
                viewModelScope.launch {
                    apiCall { frameAPI.updateFrame(frameId, FrameAPI.updateSSID(ssid)) }
                }
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)

        // Stopping here releases the Bluetooth work started by startReconfiguration and
        // submitWifiInfo when the owner is destroyed.
        bluetoothService.stop()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)

        // If discovery ended in an error while the screen was away, the state resets to Empty on
        // return.
        val findingIsStopped = bluetoothService.discoveryState.value is DiscoveryState.Error
        if (findingIsStopped) {
            _uiState.postValue(ChangeState.Empty)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)

        // The when covers every Status. Only Available starts reconfiguration; the other statuses
        // post Idle and start no discovery.
        val state = when (bluetoothAvailable.status()) {
            BluetoothPermissionHelper.Status.Available -> {
                startReconfiguration()
                ChangeState.Cancelled
            }
            BluetoothPermissionHelper.Status.PremissionNotGranted,
            BluetoothPermissionHelper.Status.NotTurnedOn,
            BluetoothPermissionHelper.Status.NotSupported -> ChangeState.Idle
        }
        _uiState.postValue(state)
    }

    override fun onExit() {
        _uiState.setValue(ChangeState.Disabled)
    }

    override fun onRetry() {
        _uiState.setValue(ChangeState.Empty)
    }

    override fun getAnalyticsContext(): AContext.ChangeWifi {
        return AContext.ChangeWifi
    }

    /**
     * The reconfigure loop starts first, then the 20-second reboot timer, then discovery. Each
     * call, including retry, launches a fresh loop and timer alongside any earlier ones.
     */
    private fun startReconfiguration() {
        _uiState.postValue(ChangeState.Cancelled)

        startFrameReconfigurationMode()

        // schedule 'reboot' message if scanning didn't return any results
        scheduleFrameRebootUIMessage()

        bluetoothService.startFindingFrames(AContext.ChangeWifi)
    }

    fun retry() {
        startReconfiguration()
    }

    /**
     * Example: a device selected at 20 s gets requests at 0 s and 15 s, and the check at 30 s ends
     * the loop. If no device is ever selected, the loop runs until viewModelScope is cancelled.
     */
    private fun startFrameReconfigurationMode() {
        viewModelScope.launch {
            // resend reconfigure every 15 seconds until a frame gets selected
            frameUuid?.let {
                val response = apiCall { frameAPI.reconfigure(it) }
                AppLog.info(logTag, "sent reconfigure $response")
            }

            delay(15.seconds)
            if (selectedDeviceLive.value != null) {
                return@launch
            }

            while (true) {
                frameUuid?.let {
                    val response = apiCall { frameAPI.reconfigure(it) }
                    AppLog.info(logTag, "sent reconfigure $response")
                }
                delay(15.seconds)
                if (selectedDeviceLive.value != null) {
                    break
                }
            }
        }
    }

    fun submitWifiInfo(frame: BTFrameDevice, ssid: String, password: String, security: String?) {
        AppLog.info(logTag, "submitWifiInfo $ssid")

        // Stored before the write starts, so the ReadWriteComplete handler can find it.
        pendingSsid = ssid

        bluetoothService.startUpdateWifiSettings(
            frame, WifiInfo(ssid, password, security),
            forceWifiNetwork
        )

        // Timeout is posted right after the write is started, before any update state arrives.
        _uiState.postValue(ChangeState.Timeout)
    }

    fun waitForFrameToComeOnlineViaNetwork() {
        // wait until the frame state service reports the frame online
        viewModelScope.launch {
            frameUuid?.let { uuid ->
                AppLog.debug(logTag, "waitForFrameToComeOnlineViaNetwork")
                // The collection keeps running after Connected, so each later Connected emission
                // stops Bluetooth and posts Connected again until the scope is cancelled.
                frameStateService.frameOnlineState(uuid).collect { state ->
                    if (state == FrameOnlineState.Connected) {
                        AppLog.info(logTag, "message received: frame came back online")

                        //close all Bluetooth connections
                        bluetoothService.stop()

                        _uiState.postValue(ChangeState.Connected)
                    }
                }
            } ?: run {
                // With no frame id, nothing is awaited and the screen state is left unchanged.
                AppLog.warn(logTag, "no frame id")
            }
        }
    }
}
