/*
 * Holds a discovered Bluetooth frame's name and address, plus the characteristic values read from
 * it, keyed by FrameCharacteristic. copyWithChars swaps in freshly read values, the typed
 * accessors pull single entries out of that map, and toFrameInfo and toFrameState gather them all
 * into the setup model. Being a data class with read-only fields, it is never changed in place, so
 * every update comes back as a copy.
 */
package com.rendania.client.service.bluetooth.model

import android.bluetooth.BluetoothDevice
import java.util.UUID
import com.rendania.client.bluetooth.FrameState
import unnamed.BleFrameConstants
import unnamed.CharacteristicValue

data class BTFrameDevice(
    val name: String,
    val address: String,
    val bluetoothDevice: BluetoothDevice? = null,
    internal val characteristics: Map<FrameCharacteristic, Any> = emptyMap(),
    val discoveredTime: Long = System.currentTimeMillis(),
    val supportsFileTransfer: Boolean = false
) {
    /**
     * Parsing null or non-numeric text throws, so a missing or malformed version yields 0; for
     * example "12" gives 12 and "abc" gives 0.
     */
    fun appVersionCode(): Int = try { Integer.parseInt(rawAppVersionCode()) } catch (e: Exception) { 0 }
    fun copyWithChars(
        readStates: List<CharacteristicValue>,
        supportsFileTransfer: Boolean
    ): BTFrameDevice {
        // The new map replaces the old characteristics instead of merging with them, and a
        // characteristic listed twice keeps its last value.
        val map = mutableMapOf<FrameCharacteristic, Any>()
        readStates.forEach { assoc ->
            map[assoc.characteristic] = assoc.value
        }
        return this.copy(
            characteristics = map,
            supportsFileTransfer = supportsFileTransfer
        )
    }

    /**
     * Returns null when the id is missing or badly formed, since UUID.fromString throws in both
     * cases.
     */
    fun id(): UUID? = try { UUID.fromString(rawId()) } catch (e: Exception) { null }

    /**
     * These casts expect each characteristic to be stored with the matching type, and a missing
     * key gives null.
     */
    fun isPortrait(): Boolean? = characteristics[FrameCharacteristic.IsPortrait] as Boolean?

    fun macAddress(): String? = characteristics[FrameCharacteristic.MacAddress] as String?

    fun mattingColor(): String? = characteristics[FrameCharacteristic.MattingColor] as String?

    fun rawAppVersionCode(): String? = characteristics[FrameCharacteristic.AppVersionCode] as String?

    fun rawId(): String? = characteristics[FrameCharacteristic.FrameId] as String?

    fun rawOnlineState(): String? =  characteristics[FrameCharacteristic.IsOnline]?.toString()

    fun registrationCode(): String? = characteristics[FrameCharacteristic.RegistrationCode] as String?

    fun serial(): String? = characteristics[FrameCharacteristic.Serial] as String?

    fun setupState(): String?  = characteristics[FrameCharacteristic.SetupState]?.toString()

    fun trimColor(): String? = characteristics[FrameCharacteristic.TrimColor] as String?

    /**
     * The frame's values in the form the setup screens and the backend registration take.
     */
    fun toFrameInfo(): BleFrameConstants.FrameInfo = BleFrameConstants.FrameInfo().also { info ->
        info.deviceAddress = address
        info.frameName = name
        info.frameId = id()
        info.frameSerial = serial()
        info.frameCode = registrationCode()
        info.mattingColor = mattingColor()
        info.trimColor = trimColor()
        info.portrait = isPortrait()
        info.appVersion = appVersionCode()
        info.macAddr = macAddress()
        info.setupState = setupState()
        // Each network's numeric strength is passed on as text, and the third field is left null.
        info.visibleNetworks = visibleWifiNetworks().map { BleFrameConstants.WifiNetworkInfo(it.ssid, it.strength.toString(), null) }
    }

    /**
     * The state carries the address, name and discovery time, with the full frame info attached.
     */
    fun toFrameState(): FrameState = FrameState(address, name, discoveredTime).also { it.frameInfo = toFrameInfo() }

    /**
     * Without this characteristic the list is empty; otherwise each map key becomes the SSID, and
     * that entry's strength becomes the network strength.
     */
    fun visibleWifiNetworks(): List<WifiNetwork> = when(val value = characteristics[FrameCharacteristic.VisibleNetworks] as VisibleNetworksValue?) {
        null -> emptyList()
        else -> value.entries.map { map -> WifiNetwork(map.key, map.value.strength) }
    }
}
