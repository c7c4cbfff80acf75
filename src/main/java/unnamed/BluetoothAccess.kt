/*
 * Reads the Bluetooth adapter from the system's BluetoothManager and wraps the few adapter calls
 * that setup needs. Each call returns null or false when no adapter exists.
 */
package unnamed

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.content.Context

/**
 * The phone's Bluetooth adapter, as the frame setup code reaches it.
 */
@SuppressLint("MissingPermission")
class BluetoothAccess(private val context: Context) {

    /**
     * Looked up again on each read and never cached. It is null when the service or the adapter is
     * missing.
     */
    val adapter: BluetoothAdapter?
        get() = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter

    fun isSupported(): Boolean = adapter != null

    fun isAdapterEnabled(): Boolean = adapter?.isEnabled == true

    fun leScanner(): BluetoothLeScanner? = adapter?.bluetoothLeScanner

    /**
     * Returns null when device is null, and no connection is tried then.
     */
    fun connectGatt(device: BluetoothDevice?, autoConnect: Boolean, callback: BluetoothGattCallback): BluetoothGatt? =
        device?.connectGatt(context, autoConnect, callback)
}
