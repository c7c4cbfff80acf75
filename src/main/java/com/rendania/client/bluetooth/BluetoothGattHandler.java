/*
 * Receives Android GATT callbacks for one frame device and folds what the device reports into the
 * FrameInfo held by a shared FrameState. On connect it records the device code and address, tells
 * the listener, and posts service discovery after a delay that grows with earlier failed and
 * incomplete connections. Discovery queues reads of the frame characteristics in the state's
 * pending-read queue and turns on notifications for some of them. Each read callback applies the
 * value and then starts the next queued read, so reads run one at a time. Value changes reach the
 * weakly held StatusListener through onFrameInfoChanged.
 */
package com.rendania.client.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;

import com.rendania.frame.util.AppLog;
import com.rendania.frame.util.NetworkStatus;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import unnamed.BleFrameConstants;
import unnamed.BleFrameConstants.FrameInfo;
import unnamed.CharacteristicComparator;

public class BluetoothGattHandler extends BluetoothGattCallback {
    /**
     * Log tag taken from the runtime class, so a subclass logs under its own name.
     */
    public final String tag = getClass().getSimpleName();

    /**
     * Held weakly so this callback does not keep the listener alive; each callback that reads it
     * returns early once it has been collected.
     */
    public WeakReference<StatusListener> listenerRef;
    /**
     * Used only to post the delayed service discovery after a connection.
     */
    public Handler handler;

    /**
     * Shared per-device state: the FrameInfo being filled, the pending-read queue, and the
     * connection counters that set the discovery delay.
     */
    public FrameState frameState;

    public static String getTag(BluetoothGattHandler gattHandler) {
        return gattHandler.tag;
    }


    /**
     * Callbacks raised from GATT events. handleReadError returns true when it has dealt with a
     * failed read, and that stops the read callback from starting the next queued read.
     */
    public interface StatusListener {
        void onDeviceConnected(BluetoothDevice device, FrameInfo frameInfo);
        void onDeviceDisconnected(String deviceAddress);
        void onFrameInfoChanged(BluetoothDevice device, FrameInfo frameInfo);
        boolean handleReadError(BluetoothGatt connection, int status);
    }

    /**
     * Returns the part after the first hyphen when the lowercased name starts with aura followed
     * by a hyphen. For example, AURA-Ab12 gives ab12 and aura-x-y gives x-y. A bare aura, another
     * prefix or a null name gives null.
     */
    public static String extractAuraSuffix(String deviceName) {
        if (deviceName == null) {
            return null;
        }

        String[] bits = deviceName.toLowerCase().split("-", 2);
        if (bits.length == 2 && bits[0].equals("aura")) {
            return bits[1];
        }

        return null;
    }

    public BluetoothGattHandler(FrameState state, StatusListener listener, Handler handler) {
        this.frameState = state;
        this.listenerRef = new WeakReference<StatusListener>(listener);
        this.handler = handler;
    }

    /**
     * Matches the characteristic UUID against the known frame UUIDs and writes its raw bytes or
     * its UTF-8 text into one FrameInfo field. Returns false for an unknown UUID or when a frame
     * ID or connection-state value does not parse, and callers notify the listener only on true. A
     * parse failure is logged and leaves the earlier field value in place.
     */
    public final boolean applyCharacteristic(BluetoothGattCharacteristic characteristic) {
        final UUID uuid = characteristic.getUuid();
        String value = new String(characteristic.getValue(), StandardCharsets.UTF_8);
        FrameInfo frameInfo = frameState.getFrameInfo();

        // Starts true so each matched branch reports a change unless it clears the flag.
        boolean changed = true;

        if (BleFrameConstants.wifiCharacteristicUuid.equals(uuid)) {
            // Kept as raw bytes; the UTF-8 text decoded above is not used for this branch.
            byte[] key = characteristic.getValue();
            frameInfo.publicKey = key;
        } else if (BleFrameConstants.frameIdUuid.equals(uuid)) {
            try {
                frameInfo.frameId = UUID.fromString(value);
            } catch (IllegalArgumentException e) {
                AppLog.errorThrowable(tag, "couldn't parse frameId " + value, e);
                changed = false;
            }
        } else if (BleFrameConstants.mattingColorUuid.equals(uuid)) {
            frameInfo.frameSerial = value;
        } else if (BleFrameConstants.commandUuid.equals(uuid)) {
            frameInfo.frameCode = value;
        } else if (BleFrameConstants.frameSerialUuid.equals(uuid)) {
            // Boolean.valueOf gives true only for the text true, ignoring case; anything else
            // gives false.
            frameInfo.portrait = Boolean.valueOf(value);
        } else if (BleFrameConstants.frameNameUuid.equals(uuid)) {
            try {
                // fromLabel throws on an unknown label; the catch keeps the previous state and
                // reports no change.
                frameInfo.wifiState = NetworkStatus.ConnectionState.fromLabel(value);
            } catch (IllegalArgumentException e) {
                AppLog.errorThrowable(tag, "couldn't parse wifi state " + value, e);
                changed = false;
            }
        } else if (BleFrameConstants.macAddrUuid.equals(uuid)) {
            frameInfo.setupState = value;
        } else if (BleFrameConstants.frameCodeUuid.equals(uuid)) {
            frameInfo.mattingColor = value;
        } else if (BleFrameConstants.trimColorUuid.equals(uuid)) {
            frameInfo.trimColor = value;
        } else if (BleFrameConstants.portraitUuid.equals(uuid)) {
            frameInfo.parseVisibleNetworks(value);
        } else if (BleFrameConstants.registeredUuid.equals(uuid)) {
            frameInfo.registered = Boolean.parseBoolean(value);
        } else if (BleFrameConstants.appVersionUuid.equals(uuid)) {
            try {
                frameInfo.appVersion = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                AppLog.errorThrowable(tag, "couldn't parse app version " + value, e);
            }
        } else if (BleFrameConstants.visibleNetworksUuid.equals(uuid)) {
            frameInfo.macAddr = value;
            changed = false;
        } else if (BleFrameConstants.localeUuid.equals(uuid)) {
            frameInfo.locale = value;
        } else if (BleFrameConstants.publicKeyUuid.equals(uuid)) {
            AppLog.verbose(tag, "wifi connection test result :" + value);
            // Only the exact text pass counts as a passed test, and onCharacteristicWrite checks
            // this flag.
            frameInfo.wifiConnectionTestResult = value.equals("pass");
        } else {
            // Unknown characteristics leave FrameInfo unchanged and report no change.
            changed = false;
        }

        AppLog.verbose(tag, "onCharacteristicChanged [frameInfo: "+frameInfo+"]");
        return changed;
    }


    /**
     * Starts a read on the connection. When the stack refuses it, for example while another GATT
     * operation is still outstanding, the characteristic goes back into the pending queue so a
     * later read callback retries it. Returns whether the read was started.
     */
    public final boolean readOrQueue(BluetoothGatt connection, BluetoothGattCharacteristic characteristic) {
        boolean ok = connection.readCharacteristic(characteristic);

        if (ok) {
            AppLog.debug(tag, "Read sent");
        } else {
            AppLog.debug(tag, "Read failed, probably busy. queued for re-try");
            frameState.getPendingReads().add(characteristic);
        }

        return ok;
    }


    /**
     * Takes one characteristic from the pending queue and reads it. The next queued read starts
     * from the following onCharacteristicRead, so each call moves the queue one step. A refused
     * read is put back by readOrQueue. Does nothing when the state is null or the queue is empty.
     */
    public final void processReadQueue(BluetoothGatt connection) {
        if (frameState != null && !frameState.getPendingReads().isEmpty()) {
            BluetoothGattCharacteristic nextRead = frameState.getPendingReads().poll();
            if (nextRead != null) {
                AppLog.debug(tag, "Starting queued read of " + nextRead.getUuid());

                readOrQueue(connection, nextRead);
            }
        }
    }


    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Notifications pushed by the device are applied the same way as reads, and the listener
        // hears about them only when a field changed.
        StatusListener listener = listenerRef.get();
        if (listener == null) {
            AppLog.error(tag, "onCharacteristicChanged statusChangedListener is null");
            return;
        }

        AppLog.debug(tag, "onCharacteristicChanged [name: "+gatt.getDevice().getName()+"][address: "+gatt.getDevice().getAddress()+"]");

        if (applyCharacteristic(characteristic)) {
            listener.onFrameInfoChanged(gatt.getDevice(), frameState.getFrameInfo());
        }
    }


    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        StatusListener listener = listenerRef.get();
        if (listener == null) {
            AppLog.error(tag, "onCharacteristicRead statusChangedListener is null");
            return;
        }

        AppLog.debug(tag, "onCharacteristicRead [name: "+gatt.getDevice().getName()+"][address: "+gatt.getDevice().getAddress()+"]");

        // Failures outside the wifi set, and wifi failures the listener declines, are not applied,
        // but they still reach processReadQueue below so the remaining reads run.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            AppLog.warn(tag, "READ failed [characteristic: "+characteristic.getUuid()+"][status: "+status+"]");

            // a handled read error stops further processing, including the read queue
            if (BleFrameConstants.wifiCharacteristicUuids.contains(characteristic.getUuid())
                    && listener.handleReadError(gatt, status)) {
                return;
            }
        }

        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (applyCharacteristic(characteristic)) {
                listener.onFrameInfoChanged(gatt.getDevice(), frameState.getFrameInfo());
            }
        }

        // Every completed read, successful or not, starts the next queued one. This drives the
        // chain that onServicesDiscovered begins.
        processReadQueue(gatt);
    }


    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Does not use the listener; its only effect is clearing the static pending request in
        // BluetoothService.
        AppLog.debug(tag, "onCharacteristicWrite [name: " + gatt.getDevice().getName() + "][address: " + gatt.getDevice().getAddress() + "] status " + status);

        FrameState state = frameState;
        FrameInfo frameInfo = state.getFrameInfo();

        // clear the pending request once the write succeeded and the wifi connection test passed
        if (BluetoothService.pendingRequest != null && status == BluetoothGatt.GATT_SUCCESS && frameInfo.wifiConnectionTestResult) {
            // filter weak signals
            if (state.getLastRssi() < -70) {
                // With RSSI below -70 the pending request is kept, so a later write callback with
                // a stronger reading can still clear it.
                AppLog.debug("BTFrameInfo", "Signal too weak for " + state.getDeviceName() + ", sn: " + frameState.getFrameInfo().frameSerial + ", rssi: " + state.getLastRssi());
                return;
            }

            AppLog.debug("BTFrameInfo", "Read " + state.getDeviceName() + ", sn: " + frameState.getFrameInfo().frameSerial + ", rssi: " + state.getLastRssi() + ", frameId: " + frameState.getFrameInfo().frameId);

            // Reached only when the write succeeded, the last wifi test result was a pass and the
            // last RSSI is -70 or higher.
            BluetoothService.pendingRequest = null;
        }
    }


    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
        StatusListener listener = listenerRef.get();
        if (listener == null) {
            AppLog.error(tag, "onConnectionStateChange statusChangedListener is null");
            return;
        }

        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // The frame code comes from the advertised name, so Aura-1234 gives 1234; a name
            // without that prefix sets it to null.
            frameState.getFrameInfo().frameCode = extractAuraSuffix(gatt.getDevice().getName());
            frameState.getFrameInfo().deviceAddress = gatt.getDevice().getAddress();

            listener.onDeviceConnected(gatt.getDevice(), frameState.getFrameInfo());

            AppLog.error(tag, "Connected to GATT server. [name: "+gatt.getDevice().getName()+"][address: "+gatt.getDevice().getAddress()+"][status: "+status+"]");

            // High priority shortens the connection interval for the burst of reads that follows.
            gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);

            // Attempts to discover services after successful connection.
            {
                long delay = 100;

                // Each earlier incomplete or failed connection adds 400 ms. With 1 incomplete and
                // 2 failed connections, the delay is 100 + 400 * 3 = 1300 ms.
                delay += 400 * (frameState.getConsecutiveIncomplete() + frameState.getConsecutiveFailures());

                AppLog.debug(tag,"Attempting to start service discovery soon [delay: " + delay + "]");

                // Discovery runs on the handler's thread after the delay, and its result arrives
                // in onServicesDiscovered.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.debug(tag, "Starting service discovery now");

                        if (gatt.discoverServices()) {
                            AppLog.debug(tag, "discoverServices succeeded");
                        } else {
                            AppLog.info(tag, "discoverServices failed");
                        }
                    }
                }, delay);
            }

        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            AppLog.error(tag, "Disconnected from GATT server." + gatt.getDevice().getName() + "|" + gatt.getDevice().getAddress() + "|status: " + status);
            listener.onDeviceDisconnected(gatt.getDevice().getAddress());
        } else {
            AppLog.error(tag, String.format(Locale.US, "Unhandled connection state changes [newState: %s][device name: %s]", newState, gatt.getDevice().getName()));
        }
    }






    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        StatusListener listener = listenerRef.get();
        if (listener == null) {
            AppLog.error(tag, "onServicesDiscovered statusChangedListener is null");
            return;
        }

        AppLog.error(tag, "onServicesDiscovered [name: " + gatt.getDevice().getName() + "][address: " + gatt.getDevice().getAddress() + "]");

        List<BluetoothGattService> services = gatt.getServices();
        AppLog.debug(tag, String.format(Locale.US, "%s/Discovered %d services", gatt.getDevice().getAddress(), services.size()));
        for (BluetoothGattService service : services) {
            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
            // Sorting with CharacteristicComparator fixes the order in which characteristics are
            // visited and queued.
            Collections.sort(characteristics, new CharacteristicComparator());

            for (BluetoothGattCharacteristic characteristic : characteristics) {
                if (BleFrameConstants.frameServiceUuids.contains(characteristic.getUuid())) {
                    AppLog.debug(tag, String.format("%s/Queueing read %s", gatt.getDevice().getAddress(), characteristic.getUuid().toString()));

                    // Only queued here; the reads start at the end of this method, one at a time.
                    frameState.getPendingReads().add(characteristic);

                    // some characteristics we want to turn on notifications
                    List<UUID> notifyUuids = new ArrayList<UUID>() {
                        {
                            add(BleFrameConstants.macAddrUuid);
                            add(BleFrameConstants.frameNameUuid);
                            add(BleFrameConstants.frameSerialUuid);
                            add(BleFrameConstants.portraitUuid);
                            add(BleFrameConstants.networkScanUuid);
                            add(BleFrameConstants.publicKeyUuid);
                        }
                    };

                    // setCharacteristicNotification only enables local delivery to
                    // onCharacteristicChanged for these UUIDs; it does not write the device's
                    // descriptor.
                    if (notifyUuids.contains(characteristic.getUuid())) {
                        gatt.setCharacteristicNotification(characteristic, true);
                    }

                }

                // The wifi characteristic is also in frameServiceUuids, so it is queued above and
                // stored here.
                if (BleFrameConstants.wifiCharacteristicUuid.equals(characteristic.getUuid())) {

                    FrameInfo frameInfo = frameState.getFrameInfo();
                    // The listener is told only when no characteristic is stored yet or the stored
                    // one is not equal to this one, so repeating discovery with an equal object
                    // stays quiet.
                    if (frameInfo.wifiCharacteristic == null
                            || !frameInfo.wifiCharacteristic.equals(characteristic)) {
                        frameInfo.wifiCharacteristic = characteristic;
                        listener.onFrameInfoChanged(gatt.getDevice(), frameInfo);
                    }

                } else if (BleFrameConstants.frameStateUuid.equals(characteristic.getUuid())) {

                    FrameInfo frameInfo = frameState.getFrameInfo();
                    if (frameInfo.stateCharacteristic == null
                            || !frameInfo.stateCharacteristic.equals(characteristic)) {
                        frameInfo.stateCharacteristic = characteristic;
                        listener.onFrameInfoChanged(gatt.getDevice(), frameInfo);
                    }

                } else if (BleFrameConstants.localeUuid.equals(characteristic.getUuid())) {

                    FrameInfo frameInfo = frameState.getFrameInfo();
                    if (frameInfo.commandCharacteristic == null
                            || !frameInfo.commandCharacteristic.equals(characteristic)) {
                        // Unlike the two cases above, this one does not notify the listener; it
                        // queues a read instead.
                        frameInfo.commandCharacteristic = characteristic;

                        // queue a read of the command characteristic
                        frameState.getPendingReads().add(characteristic);
                    }
                }
            }
        }

        // Starts the first queued read, and each onCharacteristicRead then starts the next.
        processReadQueue(gatt);
    }
}
