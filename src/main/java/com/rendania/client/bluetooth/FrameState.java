/*
 * Tracks one discovered frame across repeated connection attempts. It holds the frame's FrameInfo,
 * a priority queue of characteristic reads still to do, a status (discovered, connected or
 * disconnected) with the time it last changed, and counts of failed and incomplete connections.
 * The lifecycle calls onDiscovered, onConnected, onFrameInfoComplete and onDisconnected update
 * these counters, which bound retries and set the delays used when pausing and resuming the scan.
 * BluetoothGattHandler reads and fills the same instance during a connection.
 */
package com.rendania.client.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import com.rendania.client.analytics.AContext;
import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.frame.util.AppLog;

import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import unnamed.BleFrameConstants.FrameInfo;
import unnamed.CharacteristicComparator;
import unnamed.ScanController;

public class FrameState implements Parcelable {
    /**
     * Told when the scan pause has been handled, either right away or just after the scan was
     * paused.
     */
    public interface PauseCallback { public void onPause(); }

    /**
     * Delays in milliseconds used by scheduleScanResume: a 1 s base wait, 2 s added per
     * consecutive failure, and a 7 s scan pause.
     */
    public static final long BASE_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(1);
    public static final long FAILURE_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(2);
    public static final long PAUSE_MILLIS = TimeUnit.SECONDS.toMillis(7);

    public final String logTag = getClass().getSimpleName();

    public final String deviceAddress;
    public final String deviceName;
    /**
     * Time the owning service was created, passed in so the time from service start to discovery
     * and to completion can be measured.
     */
    public final long serviceCreationTimeMillis;
    public final long creationTimeMillis;
    /**
     * Zero means the frame info has never been complete; onFrameInfoComplete sets it once.
     */
    public long completionTimeMillis = 0;

    public int lastRssi;


    /**
     * Ordered by CharacteristicComparator rather than by insertion; cleared on every discovery and
     * disconnect.
     */
    public final Queue<BluetoothGattCharacteristic> pendingReads;

    public FrameInfo frameInfo;
    // 0: discovered, 1: connected, 2: disconnected
    public int status;
    /**
     * Set by every updateStatus, and onDisconnected measures the connection length from it.
     */
    public long statusTimeMillis;
    /**
     * Milliseconds between the last status change and the last disconnect. It stays -1 until the
     * first disconnect, and scheduleScanResume treats -1 as no connection.
     */
    public long lastConnectionDelta;

    public BluetoothGatt gatt;
    /**
     * True once FrameInfo was complete on the current connection; cleared on disconnect, on
     * rediscovery and when the connection is set to null.
     */
    public boolean completeConnection;

    // the number of connections in a row which did not complete
    public int consecutiveIncompleteConnections;
    // the total number of connections which did not complete
    public int totalIncompleteConnections;

    // number of consecutive failed connections.  resets when a connection is made
    public int consecutiveFailedConnections;
    // total number of failed connections
    public int totalFailedConnections;

    /**
     * Logs and tracks a discovery event with the time since service creation in seconds, so a 2500
     * ms gap gives 2.5. The read queue starts empty and the status starts at 0.
     */
    public FrameState(String deviceAddress, String deviceName, long serviceCreationTimeMillis) {
        this.deviceAddress = deviceAddress;
        this.deviceName = deviceName;
        this.serviceCreationTimeMillis = serviceCreationTimeMillis;

        this.creationTimeMillis = System.currentTimeMillis();

        float totalTime = (this.creationTimeMillis - this.serviceCreationTimeMillis) / 1000.0f;
        AppLog.error(logTag, "scan found [deviceName: "+deviceName+"][deviceAddress: "+deviceAddress+"][timeToFind: "+totalTime+"s]");
        ClientAnalytics.getInstance().track(new AEvent.Bluetooth.DeviceFound(
                AContext.SetupFrameV1.INSTANCE,
                deviceAddress, deviceName,
                totalTime
        ));

        this.pendingReads = new PriorityQueue<>(1, new CharacteristicComparator());
        this.frameInfo = new FrameInfo();
        this.status = 0;
        this.statusTimeMillis = System.currentTimeMillis();
        this.lastConnectionDelta = -1;

        this.lastRssi = 0;
        this.completeConnection = false;

        this.consecutiveIncompleteConnections = 0;
        this.totalIncompleteConnections = 0;

        this.consecutiveFailedConnections = 0;
        this.totalFailedConnections = 0;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. A restored instance has
     * an empty pending-read queue and no connection.
     */
    public FrameState(Parcel in) {
        this.deviceAddress = in.readString();
        this.deviceName = in.readString();
        this.serviceCreationTimeMillis = in.readLong();
        this.creationTimeMillis = in.readLong();
        this.completionTimeMillis = in.readLong();
        this.lastRssi = in.readInt();

        this.pendingReads = new PriorityQueue<>(1, new CharacteristicComparator());
        this.frameInfo = in.readParcelable(FrameInfo.class.getClassLoader());
        this.status = in.readInt();
        this.statusTimeMillis = in.readLong();
        this.lastConnectionDelta = in.readLong();
        this.completeConnection = in.readByte() != 0;
        this.consecutiveIncompleteConnections = in.readInt();
        this.totalIncompleteConnections = in.readInt();
        this.consecutiveFailedConnections = in.readInt();
        this.totalFailedConnections = in.readInt();
    }

    /**
     * Allows another attempt while both streaks are below 50, so the 50th failed or incomplete
     * connection in a row stops retries.
     */
    public boolean shouldRetry() {
        return consecutiveIncompleteConnections < 50 && consecutiveFailedConnections < 50;
    }

    /**
     * Records the new status together with the current time, which onDisconnected uses to compute
     * lastConnectionDelta.
     */
    public final void updateStatus(int status) {
        AppLog.debug(logTag, "updateStatus [status: "+status+"]");
        this.status = status;
        this.statusTimeMillis = System.currentTimeMillis();
    }

    public boolean isConnectionComplete() {
        return completeConnection;
    }

    /**
     * Does nothing until FrameInfo reports complete. The first time it is complete, this stores
     * the completion time and tracks one connected event with the seconds since discovery and
     * since service creation. Later calls skip that step but still reset the incomplete streak and
     * mark the connection complete.
     */
    public void onFrameInfoComplete() {
        FrameInfo info = frameInfo;

        if (info.isInfoComplete()) {

            if (completionTimeMillis == 0) {
                long currentTimeMillis = System.currentTimeMillis();
                completionTimeMillis = currentTimeMillis;
                float timeToConnect = (completionTimeMillis - this.creationTimeMillis) / 1000.0f;
                float totalTime = (completionTimeMillis - this.serviceCreationTimeMillis) / 1000.0f;
                AppLog.error(logTag, "connection complete [deviceName: " + deviceName + "][deviceAddress: " + deviceAddress + "][timeToConnect: " + timeToConnect + "s]" + "[totalTime: " + totalTime + "s]");

                ClientAnalytics.getInstance().track(new AEvent.Bluetooth.DeviceConnected(
                        AContext.SetupFrameV1.INSTANCE,
                        deviceAddress, deviceName,
                        timeToConnect, totalTime,
                        totalFailedConnections
                ));
            }

            consecutiveIncompleteConnections = 0;
            completeConnection = true;
        }
    }

    public FrameInfo getFrameInfo() {
        return frameInfo;
    }

    /**
     * Called when the device connection is disconnected
     * @param scanController allows control of the scanner
     */
    public void onDisconnected(ScanController scanController) {
        AppLog.debug(logTag,"onDisconnected [deviceName: "+deviceName+"]");

        // A status other than 1 means this attempt never reached connected, so it counts as a
        // failed connection.
        if (status != 1) {
            consecutiveFailedConnections++;
            totalFailedConnections++;
        }

        // A connection that ended before the frame info was complete counts as incomplete.
        if (!completeConnection) {
            consecutiveIncompleteConnections++;
            totalIncompleteConnections++;
        }

        pendingReads.clear();
        completeConnection = false;

        // Must run before updateStatus, which overwrites statusTimeMillis. For example, connected
        // at 10000 ms and disconnected at 13000 ms gives 3000.
        lastConnectionDelta = System.currentTimeMillis() - this.statusTimeMillis;

        scanController.onFrameDisconnected();

        updateStatus(2);
    }


    public void setLastRssi(int lastRssi) {
        this.lastRssi = lastRssi;
    }


    public int getLastRssi() {
        return lastRssi;
    }


    public String getDeviceAddress() {
        return deviceAddress;
    }


    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Returns the live queue; the GATT handler adds to it and polls it directly.
     */
    public Queue<BluetoothGattCharacteristic> getPendingReads() {
        return pendingReads;
    }

    public int getStatus() {
        return status;
    }


    public void onConnected() {
        AppLog.debug(logTag, "onConnected [deviceName: " + deviceName + "]");
        // A successful connection clears the failure streak but not the incomplete streak, which
        // only complete frame info clears.
        consecutiveFailedConnections = 0;
        updateStatus(1);
    }

    /**
     * Called when the device is discovered
     * @param scanController allows control of the scanner
     */
    public void onDiscovered(ScanController scanController) {
        AppLog.debug(logTag, "onDiscovered [deviceName: " + deviceName + "]");

        // Starts over with an empty queue and a fresh FrameInfo, so values from an earlier
        // connection are dropped.
        this.pendingReads.clear();
        this.completeConnection = false;
        this.frameInfo = new FrameInfo();
        scanController.onFrameDiscovered();

        updateStatus(0);
    }




    /**
     * Pauses the scan and resumes it later, depending on the last connection
     *
     * If the last connection lasted between 0 and 5 seconds, the scan is paused and resumed
     * after 7 seconds plus 2 seconds per consecutive failed connection. With consecutive failed
     * connections, the pause itself starts after 1 second plus 2 seconds per failure.
     *
     * Otherwise the callback is notified right away.
     *
     * @param scanController Allows control of the scanner
     * @param handler        Allows us to schedule the task to run on a delay
     * @param pauseCallback  Used for notifying the consumer
     */
    public void scheduleScanResume(ScanController scanController, Handler handler, PauseCallback pauseCallback) {
        // For example, a 3000 ms connection after 2 consecutive failures waits 1000 + 2 * 2000 =
        // 5000 ms before pausing. The scan then resumes 7000 + 2 * 2000 = 11000 ms later, using
        // the failure count at the moment the pause runs.
        if (lastConnectionDelta > 5000l || lastConnectionDelta < 0) {
            // the last connection lasted more than 5 seconds or there was none
            pauseCallback.onPause();

        } else {
            if (consecutiveFailedConnections > 0) {
                // failed connections: wait longer before pausing

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startPausedScan(FrameState.this, scanController, handler, pauseCallback);
                    }
                }, BASE_DELAY_MILLIS + consecutiveFailedConnections * FAILURE_DELAY_MILLIS);

            } else {
                pauseScanAndResume(scanController, handler, pauseCallback);
            }
        }
    }

    /**
     * Static helper that the delayed task calls to reach pauseScanAndResume on the given state.
     */
    public static void startPausedScan(FrameState frameState, ScanController scanController, Handler handler, PauseCallback pauseCallback) {
        frameState.pauseScanAndResume(scanController, handler, pauseCallback);
    }

    /**
     * Pauses the scan, notifies the callback, then posts the resume. With no failures, the scan
     * resumes after 7000 ms.
     */
    public final void pauseScanAndResume(final ScanController scanController, Handler handler, PauseCallback pauseCallback) {
        AppLog.debug(logTag, "Handling paused scan");
        scanController.pauseScan();

        pauseCallback.onPause();

        // resume scanning after the pause
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scanController.resumeScan();
            }
        }, PAUSE_MILLIS + (consecutiveFailedConnections * FAILURE_DELAY_MILLIS));
    }

    public boolean isFrameInfoComplete() {
        // Guards against a null FrameInfo before asking whether it is complete.
        return this.frameInfo != null && this.frameInfo.isInfoComplete();
    }

    public void setConnection(BluetoothGatt connection) {
        AppLog.debug(logTag, "setConnection [deviceName: " + deviceName + "][connection: " + connection + "]");
        this.gatt = connection;

        if (connection == null) {
            // Clearing the connection also clears completeConnection, so the next connection has
            // to complete again.
            completeConnection = false;
        }
    }

    public BluetoothGatt getConnection() {
        return gatt;
    }

    public int getConsecutiveFailures() {
        return consecutiveFailedConnections;
    }

    public int getConsecutiveIncomplete() {
        return consecutiveIncompleteConnections;
    }

    @Override
    public String toString() {
        return "FrameState{" +
                "deviceAddress='" + deviceAddress + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", serviceCreationTimeMillis='" + serviceCreationTimeMillis + '\'' +
                ", creationTimeMillis='" + creationTimeMillis + '\'' +
                ", completionTimeMillis='" + completionTimeMillis + '\'' +
                ", lastRSSI='" + lastRssi + '\'' +
                ", frameInfo=" + frameInfo +
                ", status=" + status +
                ", statusTime=" + statusTimeMillis +
                ", lastConnectionDelta=" + lastConnectionDelta +
                ", completeConnection=" + completeConnection +
                ", consecutiveIncompleteConnections=" + consecutiveIncompleteConnections +
                ", totalIncompleteConnections=" + totalIncompleteConnections +
                ", consecutiveFailedConnections=" + consecutiveFailedConnections +
                ", totalFailedConnections=" + totalFailedConnections +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must be read at the same position in FrameState(Parcel), because a
        // Parcel is read back in write order.
        dest.writeString(this.deviceAddress);
        dest.writeString(this.deviceName);
        dest.writeLong(this.serviceCreationTimeMillis);
        dest.writeLong(this.creationTimeMillis);
        dest.writeLong(this.completionTimeMillis);
        dest.writeInt(this.lastRssi);
        dest.writeParcelable(this.frameInfo, flags);
        dest.writeInt(this.status);
        dest.writeLong(this.statusTimeMillis);
        dest.writeLong(this.lastConnectionDelta);
        dest.writeByte(this.completeConnection ? (byte) 1 : (byte) 0);
        dest.writeInt(this.consecutiveIncompleteConnections);
        dest.writeInt(this.totalIncompleteConnections);
        dest.writeInt(this.consecutiveFailedConnections);
        dest.writeInt(this.totalFailedConnections);
    }

    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<FrameState> CREATOR = new Parcelable.Creator<FrameState>() {
        @Override
        public FrameState createFromParcel(Parcel source) {
            return new FrameState(source);
        }

        @Override
        public FrameState[] newArray(int size) {
            return new FrameState[size];
        }
    };
}
