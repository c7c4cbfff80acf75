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
import unnamed.BluetoothAvailability
import unnamed.FailureDialog
import unnamed.FailureReason
import unnamed.FindingState
import unnamed.FrameBluetoothService
import unnamed.FrameData
import unnamed.FrameUpdateState
import unnamed.UpdateError
import unnamed.UpdateStep
import unnamed.findFrame
import unnamed.ko4
import unnamed.od5
import unnamed.vr1
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

class ChangeWifiViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val bluetoothAvailable: BluetoothAvailability,
    private val bluetoothService: FrameBluetoothService,
    private val frameData: FrameData,
    private val frameAPI: FrameAPI,
    private val frameStateService: FrameStateService,
    private val analytics: ClientAnalytics
) : ViewModel(), vr1, FailureDialog.Listener {

    private val logTag = "ChangeWifiViewModel"

    // UI states
    private val _uiState = od5<ChangeWifiState>(ChangeWifiState.Initial)
    val uiStateLive: LiveData<ChangeWifiState> = _uiState

    // BT devices
    private val _selectedDevice = od5<BTFrameDevice>()
    val selectedDeviceLive: LiveData<BTFrameDevice> = _selectedDevice

    private val _updateState = bluetoothService.updatingState().asLiveData()
    val updateStateLive: LiveData<FrameUpdateState> = _updateState

    // name of the expected frame, posted when a different frame was found
    private val _frameName = od5<String>()
    val frameNameLive: LiveData<String> = _frameName

    private val _rebootMessage = od5<Boolean>()
    val rebootMessageLive: LiveData<Boolean> = _rebootMessage

    private val _wifiHint = od5<String>()
    val wifiHintLive: LiveData<String> = _wifiHint

    /** arguments handling */
    private val args: Bundle by lazy {
        // A missing bundle acts as empty, so forceWifiNetwork is false and frameId is null.
        savedStateHandle.e<Bundle>("args") ?: Bundle()
    }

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
     * Stored by submitWifiInfo before the credentials are sent, so it is already set when
     * CredentialsSaved arrives. If it is null, no SSID update is sent.
     */
    private var pendingSsid: String? = null

    init {
        // frames identified over Bluetooth
        viewModelScope.launch {
            bluetoothService.frameScanner().identifiedFrames().collect { devices ->
                onFramesIdentified(devices)
            }
        }

        // finding the frame over Bluetooth
        viewModelScope.launch {
            bluetoothService.findingState().collect { findingState ->
                AppLog.verbose(logTag, "findingState: $findingState")

                // A stop without an error leaves the UI state unchanged.
                if (findingState is FindingState.Stopped) {
                    findingState.error()?.let {
                        _uiState.p(ChangeWifiState.Failed(true))
                        trackBTFindingEventError(analytics, AContext.ChangeWifi, it)
                    }
                }
            }
        }

        // saving the Wifi info on the frame
        viewModelScope.launch {
            bluetoothService.updatingState().collect { stateUpdate ->
                AppLog.verbose(logTag, "updatingState: $stateUpdate")

                when (stateUpdate) {
                    //Saving Wifi credentials on Frame
                    is FrameUpdateState.Progress -> {
                        // Only the CredentialsSaved step acts. In forced mode the SSID goes to the
                        // backend; otherwise the view model waits for the frame to report online
                        // over the network.
                        if (stateUpdate.step() == UpdateStep.CredentialsSaved) {
                            if (forceWifiNetwork) {
                                sendWifiSSIDToBackend()
                            } else {
                                waitForFrameToComeOnlineViaNetwork()
                            }
                        }
                    }
                    //Wifi credentials are saved on frame
                    is FrameUpdateState.Complete -> {
                        handleUpdateComplete(stateUpdate)
                    }

                    else -> {
                    }
                }
            }
        }
    }

    private fun onFramesIdentified(devices: List<BTFrameDevice>) {
        // Only the first matching batch selects a device. Once a device is selected, later scan
        // results are ignored, and an empty list changes nothing.
        if (devices.isNotEmpty() && _selectedDevice.f() == null) {
            AppLog.debug(logTag, "onFramesIdentified")
            // A device matches only when its id equals frameUuid. Any other frame leaves the
            // selection empty and only reports the expected frame's name.
            val device = devices.find { it.id() == frameUuid }
            if (device != null) {
                _selectedDevice.p(device)
                _uiState.p(ChangeWifiState.FrameFound)
            } else {
                AppLog.debug(logTag, "Found a different frame")
                // post the expected frame's name when another frame was found
                _frameName.p(frameData.currentFrame()?.name)
            }
        }
    }

    private fun handleUpdateComplete(stateUpdate: FrameUpdateState.Complete) {
        val error = stateUpdate.error()

        if (error != null) {
            AppLog.debug(logTag, "handleUpdatecomplete error")
            // Only a reconnect timeout gets its own state. Every other error maps to a generic
            // failure.
            if (error is UpdateError.Failed && error.reason() == FailureReason.TimeoutWaitingToReconnect) {
                _uiState.n(ChangeWifiState.ReconnectTimeout)
            }else {
                _uiState.n(ChangeWifiState.Failed())
            }
        }else{
            // A successful completion changes no state while the Bluetooth service is not running.
            if(bluetoothService.isRunning()){
                val device = bluetoothService.frameScanner().findFrame(
                    stateUpdate.deviceId()
                )
                // check state: online, connecting, disconnected
                val onlineState = device.onlineState()
                AppLog.debug(logTag, "frame online state: $onlineState")
                val state = when (onlineState) {
                    FrameOnlineState.Connected -> ChangeWifiState.Connected
                    FrameOnlineState.Disconnected, FrameOnlineState.BadPassword -> ChangeWifiState.Failed(true)

                    else -> if (device?.setupState() == "SAVED_FORCED_WIFI_CONFIG") {
                        ChangeWifiState.WaitingForFrame //wait screen
                    } else {
                        ChangeWifiState.Failed(true)
                    }
                }

                _uiState.n(state)
            }
        }
    }

    private fun scheduleFrameRebootUIMessage() {
        viewModelScope.launch {
            delay(20.seconds)
            // no different frame was reported: show the reboot message if no frame was selected
            if (_frameName.f() == null) {
                _rebootMessage.p(
                    selectedDeviceLive.f() == null
                )
            }
        }
    }

    private fun sendWifiSSIDToBackend() {
        frameUuid?.let { frameId ->
            pendingSsid?.let { ssid ->
                viewModelScope.launch {
                    apiCall { frameAPI.updateFrame(frameId, FrameAPI.updateSSID(ssid)) }
                }
            }
        }
    }

    override fun onDestroy(owner: ko4) {
        super.onDestroy(owner)

        bluetoothService.stop()
    }

    override fun onResume(owner: ko4) {
        super.onResume(owner)

        // A stopped search on resume resets the screen to Idle, whatever the reason for the stop.
        val findingIsStopped = bluetoothService.findingState().value is FindingState.Stopped
        if (findingIsStopped) {
            _uiState.p(ChangeWifiState.Idle)
        }
    }

    override fun x(owner: ko4) {
        super.x(owner)

        // Reconfiguration starts only when Bluetooth is available. Missing permission, Bluetooth
        // turned off and no support all show BluetoothUnavailable.
        val state = when (bluetoothAvailable.status()) {
            BluetoothAvailability.Status.Available -> {
                startReconfiguration()
                ChangeWifiState.Searching
            }
            BluetoothAvailability.Status.PremissionNotGranted,
            BluetoothAvailability.Status.NotTurnedOn,
            BluetoothAvailability.Status.NotSupported -> ChangeWifiState.BluetoothUnavailable
        }
        _uiState.p(state)
    }

    override fun onCancel() {
        _uiState.n(ChangeWifiState.Cancelled)
    }

    override fun onDismiss() {
        _uiState.n(ChangeWifiState.Idle)
    }

    override fun analyticsContext(): AContext.ChangeWifi {
        return AContext.ChangeWifi
    }

    private fun startReconfiguration() {
        _uiState.p(ChangeWifiState.Searching)

        startFrameReconfigurationMode()

        // schedule 'reboot' message if scanning didn't return any results
        scheduleFrameRebootUIMessage()

        bluetoothService.startFinding(AContext.ChangeWifi)
    }

    /**
     * Each call launches another reconfigure loop and another 20-second timer, alongside any that
     * are still running.
     */
    fun retry() {
        startReconfiguration()
    }

    /**
     * The first request goes out immediately. After that, requests repeat every 15 seconds until a
     * device is selected or viewModelScope is cancelled. With no frameUuid the loop still waits,
     * but it sends nothing.
     */
    private fun startFrameReconfigurationMode() {
        viewModelScope.launch {
            // resend reconfigure every 15 seconds until a frame gets selected
            frameUuid?.let {
                val response = apiCall { frameAPI.reconfigure(it) }
                AppLog.info(logTag, "sent reconfigure $response")
            }

            delay(15.seconds)
            if (selectedDeviceLive.f() != null) {
                return@launch
            }

            while (true) {
                frameUuid?.let {
                    val response = apiCall { frameAPI.reconfigure(it) }
                    AppLog.info(logTag, "sent reconfigure $response")
                }
                delay(15.seconds)
                if (selectedDeviceLive.f() != null) {
                    break
                }
            }
        }
    }

    fun submitWifiInfo(frame: BTFrameDevice, ssid: String, password: String, security: String?) {
        AppLog.info(logTag, "submitWifiInfo $ssid")

        pendingSsid = ssid

        // In forced mode the frame is told to use this network. That choice later decides between
        // the backend SSID update and the online wait.
        bluetoothService.sendWifiInfo(
            frame, WifiInfo(ssid, password, security),
            forceWifiNetwork
        )

        _uiState.p(ChangeWifiState.SendingWifi)
    }

    fun waitForFrameToComeOnlineViaNetwork() {
        // wait until the frame state service reports the frame online
        viewModelScope.launch {
            frameUuid?.let { uuid ->
                AppLog.debug(logTag, "waitForFrameToComeOnlineViaNetwork")
                // Collection does not stop after Connected. It runs until viewModelScope is
                // cancelled.
                frameStateService.onlineStates(uuid).collect { state ->
                    if (state == FrameOnlineState.Connected) {
                        AppLog.info(logTag, "message received: frame came back online")

                        //close all Bluetooth connections
                        bluetoothService.stop()

                        _uiState.p(ChangeWifiState.Connected)
                    }
                }
            } ?: run {
                AppLog.warn(logTag, "no frame id")
            }
        }
    }
}
