/*
 * Models each Bluetooth GATT characteristic a frame exposes as a singleton object holding its UUID
 * and capability flags, and turns raw bytes read from it into a usable value. mapFromOS matches an
 * Android characteristic to one of these objects by UUID, and that object's validateReadValue then
 * converts the bytes. By default that conversion decodes the bytes as UTF-8 text; the public key,
 * visible-networks and file-transfer-signal objects override it. required() picks the
 * characteristics whose required flag is set, and all() builds a new list of the 21 objects on
 * each call.
 */
package com.rendania.client.service.bluetooth.model

import android.bluetooth.BluetoothGattCharacteristic
import com.google.gson.Gson
import com.rendania.frame.util.AppLog
import unnamed.BleFrameConstants
import java.util.UUID

sealed class FrameCharacteristic(
    val uuid: UUID,
    val required: Boolean = BleFrameConstants.wifiCharacteristicUuids.any { it == uuid },
    val supportsRead: Boolean = false,
    val supportsWrite: Boolean = false,
    val writeRequiresEncryption: Boolean = false,
    val persistable: Boolean = false,
    val notificationsEnabled: Boolean = false
) {
    val LOG_TAG = "FrameCharacteristic"

    object PublicKey : FrameCharacteristic(BleFrameConstants.publicKeyUuid, supportsRead = true) {
        // A value of one byte or less is treated as no key
        override fun validateReadValue(readValue: ByteArray?): ByteArray? {
            readValue ?: return null
            return if (readValue.size <= 1) null else readValue
        }
    }

    object VisibleNetworks : FrameCharacteristic(BleFrameConstants.visibleNetworksUuid, supportsRead = true) {
        override fun validateReadValue(readValue: ByteArray?): VisibleNetworksValue? {
            readValue ?: return null
            // Any exception during parsing, such as malformed JSON, is logged and turned into null
            // rather than thrown to the caller.
            return try {
                val networks: VisibleNetworksValue =
                    Gson().fromJson(readValue.toString(Charsets.UTF_8), VisibleNetworksValue::class.java)
                networks
            } catch (e: Exception) {
                AppLog.info(LOG_TAG, "failed to validate visible networks")
                null
            }
        }
    }

    object FileTransferSignal : FrameCharacteristic(
        BleFrameConstants.fileTransferSignalUuid,
        supportsRead = true,
        supportsWrite = true,
        notificationsEnabled = true
    ) {
        /**
         * Hands back the raw bytes, or null, without the UTF-8 decoding the default performs.
         */
        override fun validateReadValue(readValue: ByteArray?): Any? {
            return readValue
        }
    }

    // These objects keep the default UTF-8 text decoding; the persistable ones also set that flag.
    object FrameId : FrameCharacteristic(BleFrameConstants.frameIdUuid, supportsRead = true)
    object RegistrationCode : FrameCharacteristic(BleFrameConstants.frameCodeUuid, supportsRead = true)
    object MattingColor : FrameCharacteristic(BleFrameConstants.mattingColorUuid, supportsRead = true, persistable = true)
    object TrimColor : FrameCharacteristic(BleFrameConstants.trimColorUuid, supportsRead = true, persistable = true)
    object MacAddress : FrameCharacteristic(BleFrameConstants.macAddrUuid, supportsRead = true, persistable = true)
    object Locale : FrameCharacteristic(BleFrameConstants.localeUuid, required = false, supportsRead = true)

    // With no flags passed, these objects report supportsRead and supportsWrite as false, even
    // though validateReadValue still decodes text if called.
    object WifiInfo : FrameCharacteristic(BleFrameConstants.wifiCharacteristicUuid)
    object IsPortrait : FrameCharacteristic(BleFrameConstants.portraitUuid)
    object IsOnline : FrameCharacteristic(BleFrameConstants.frameStateUuid)
    object Serial : FrameCharacteristic(BleFrameConstants.frameSerialUuid, persistable = true)
    object FrameCommand : FrameCharacteristic(BleFrameConstants.commandUuid)
    object FastFrameCommand : FrameCharacteristic(BleFrameConstants.fastCommandUuid)
    object AppVersionCode : FrameCharacteristic(BleFrameConstants.appVersionUuid)
    object IsRegistered : FrameCharacteristic(BleFrameConstants.registeredUuid)
    object AppCommand : FrameCharacteristic(BleFrameConstants.appCommandUuid)
    object SetupState : FrameCharacteristic(BleFrameConstants.setupStateUuid)

    object WifiConnTest : FrameCharacteristic(BleFrameConstants.wifiConnectionUuid)
    object FileTransfer : FrameCharacteristic(
        BleFrameConstants.fileTransferUuid,
        supportsRead = true,
        notificationsEnabled = true
    )

    companion object {

        // If two objects ever shared a UUID, mapFromOS would return whichever comes first in this
        // order.
        private fun listOfFrameCharacteristics(): List<FrameCharacteristic> = listOf(
            PublicKey, VisibleNetworks, FileTransferSignal, FrameId, RegistrationCode, MattingColor,
            TrimColor, MacAddress, Locale, WifiInfo, IsPortrait, IsOnline, Serial, FrameCommand,
            FastFrameCommand, AppVersionCode, IsRegistered, AppCommand, SetupState, WifiConnTest, FileTransfer
        )

        fun all(): List<FrameCharacteristic> = listOfFrameCharacteristics()

        // Equality is object identity for these singletons, so the set simply removes nothing and
        // loses list order.
        fun required(): Set<FrameCharacteristic> = all().filter { it.required }.toSet()

        // Example: a null characteristic gives null, and so does one whose UUID matches none of
        // the 21 listed objects.
        fun mapFromOS(osChar: BluetoothGattCharacteristic?): FrameCharacteristic? {
            osChar ?: return null;

            return FrameCharacteristic.all().firstOrNull { it.uuid == osChar.uuid }
        }
    }

    open fun validateReadValue(readValue: ByteArray?): Any? {
        return readValue?.toString(Charsets.UTF_8)
    }

    // Prints the object's own name, for example "PublicKey", instead of the default class-and-hash
    // form.
    override fun toString(): String = this::class.simpleName ?: ""

}
