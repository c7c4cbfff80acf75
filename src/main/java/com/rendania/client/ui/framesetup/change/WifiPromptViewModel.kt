/*
 * Feeds the Wi-Fi prompt sheet with the SSIDs and MAC address of the device selected in a shared
 * ChangeWifiViewModel. On lifecycle creation it collects selectedDeviceLive as a flow. Each device
 * passes through WifiSsidCollector, which sorts the device's visible networks and writes the
 * results to LiveData.
 */
package com.rendania.client.ui.framesetup.change

import androidx.lifecycle.LiveData
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.rendania.client.service.bluetooth.model.BTFrameDevice
import com.rendania.client.service.bluetooth.model.WifiNetwork
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import unnamed.MutableLiveValue
import unnamed.WifiPromptBottomSheet

class WifiPromptViewModel : ViewModel(), DefaultLifecycleObserver, WifiPromptBottomSheet.Host
{
    private val tag = "WifiPromptViewModel"

    // Must be set before onCreate runs, or the collection there throws on first access.
    lateinit var sharedViewModel: ChangeWifiViewModel

    private val mutableSsids = MutableLiveValue<List<String>>()
    val ssids: LiveData<List<String>> = mutableSsids

    private val mutableMacAddress = MutableLiveValue<String>()

    override val message: LiveData<String> = mutableMacAddress
    override val switchState: MutableLiveValue<Boolean> = MutableLiveValue(false)

    class WifiStrengthComparator: Comparator<WifiNetwork>
    {
        override fun compare(o1: WifiNetwork, o2: WifiNetwork): Int
        {
            // Ascending order: a network with strength 2 sorts before one with 5.
            return compareValues(o1.strength, o2.strength)
        }
    }

    class WifiSsidCollector(private val model: WifiPromptViewModel):
        FlowCollector<BTFrameDevice>
    {
        override suspend fun emit(value: BTFrameDevice)
        {
            collectDevice(value)
        }

        private suspend fun collectDevice(device: BTFrameDevice)
        {
            val ssidList = device.visibleWifiNetworks()
                .sortedWith(WifiStrengthComparator())
                .map { it.ssid }
            // An empty scan keeps the previous SSID list rather than clearing it, while the MAC
            // address is written every time.
            if (ssidList.isNotEmpty())
            {
                model.mutableSsids.value = ssidList
            }
            model.mutableMacAddress.value = device.macAddress()
        }
    }

    override fun onCreate(owner: LifecycleOwner)
    {
        super.onCreate(owner)

        // Runs in viewModelScope, so collection stops when the ViewModel is cleared.
        viewModelScope.launch {
            val wifiFragment = this@WifiPromptViewModel
            sharedViewModel
                .selectedDeviceLive
                .asFlow()
                .collect(WifiSsidCollector(wifiFragment))
        }
    }
}
