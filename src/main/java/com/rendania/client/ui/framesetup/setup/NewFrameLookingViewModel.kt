/*
 * Drives the screen that searches for nearby Bluetooth frames and lets the user pick one by its
 * registration code. As a lifecycle observer, onCreate records analytics and starts two collectors
 * in viewModelScope: one sends device lists from the service to handleIdentifiedFrames, the other
 * turns discovery errors into messages on errors. onStart and onStop start and stop the search
 * itself. selectFrameByCode looks the code up among the service's devices and either posts an
 * error or passes the frame to navigator.
 */
package com.rendania.client.ui.framesetup.setup

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rendania.client.R
import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.service.bluetooth.model.BTFrameDevice
import com.rendania.client.service.bluetooth.model.trackBTFindingEventError
import com.rendania.frame.util.AppLog
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import unnamed.AddFrameListener
import unnamed.BtFrameService
import unnamed.DiscoveryState
import unnamed.MutableLiveValue
import unnamed.TextResource
import unnamed.findDevice

class NewFrameLookingViewModel(
    private val btFrameService: BtFrameService,
    private val analytics: ClientAnalytics
) : ViewModel(), DefaultLifecycleObserver {

    private val tag = "NewFrameLooking"
    var navigator: AddFrameListener? = null

    private val foundDevicesMutable = MutableLiveValue<BTFrameDevice>()
    val foundDevices: LiveData<BTFrameDevice> = foundDevicesMutable

    private val errorsMutable = MutableLiveValue<TextResource>()
    val errors: LiveData<TextResource> = errorsMutable

    /**
     * Guards startListeningForFrames so that another onCreate call on the same view model does not
     * start a second pair of collectors.
     */
    private var listening = false

    private fun startListeningForFrames() {
        if (listening) {
            return
        }
        listening = true

        // Both collectors belong to viewModelScope, so they keep running across onStop and end
        // only when the view model is cleared.
        viewModelScope.launch {
            btFrameService.scopeMutex.devices.collect { handleIdentifiedFrames(it) }
        }

        viewModelScope.launch {
            btFrameService.discoveryState
                .filterIsInstance<DiscoveryState.Error>()
                .collect {
                    AppLog.debug(tag, "finding stopped")
                    // Error states that carry no error are only logged, and the user sees no
                    // message.
                    if (it.error != null) {
                        trackBTFindingEventError(analytics, AContext.SetupFrame, it.error)
                        errorsMutable.value = TextResource(resId = R.string.bluetooth_error_bt_unknown_error)
                    }
                }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        btFrameService.startFindingFrames(AContext.SetupFrame)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // Stopping here and restarting in onStart means the search runs only while the owner is
        // started.
        btFrameService.stop()
    }

    fun selectFrameByCode(code: String) {

        val device = btFrameService.scopeMutex.findDevice(
            registrationCode = code
        )
        if (device == null) {
            errorsMutable.value = TextResource(
                resId = R.string.frame_not_found_selector_message_format,
                args = listOf(code)
            )
        } else {
            analytics.track("Add Frame Discovery Frame Selected")
            navigator?.onFrameChosen(device.toFrameState())
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        analytics.track("Add Frame Discovery")
        // Starts timing the event that selectFrameByCode tracks under the same name once a frame
        // is found.
        analytics.time("Add Frame Discovery Frame Selected")

        startListeningForFrames()
    }

    private fun handleIdentifiedFrames(devices: List<BTFrameDevice>) {
        // Lists that arrive after stop(), for example after onStop, are ignored and are not
        // counted in analytics.
        if (!btFrameService.isRunning) {
            return
        }

        AppLog.debug(tag, "handleIdentifiedFrames")

        analytics.track("Add Frame Discovery Frames Updated", mapOf(
            "frame_count" to devices.size.toString()
        ))

        // Only one device is published: the first device of the first non-empty list. An empty
        // list leaves the value null, so the next list gets its chance.
        if (foundDevicesMutable.value == null) {
            foundDevicesMutable.value = devices.firstOrNull()
        }
    }
}
