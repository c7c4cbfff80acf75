/*
 * The scan callback fills the static frames map, which other code reads while the service runs.
 * start and stop are the entry points. onCreate empties the map and stamps the run's start time.
 * onStartCommand opens the scan once, pauseScan and resumeScan stop and restart it around a frame
 * connection, and onDestroy ends it.
 */
package com.rendania.client.bluetooth;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.rendania.frame.util.AppLog;

import unnamed.ScanController;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Scans for frames over Bluetooth LE while it runs, keeping one FrameState per frame found.
 * Started when Bluetooth is ready during setup and stopped when setup ends or the app leaves the
 * foreground.
 */
@SuppressLint("MissingPermission")
public class BluetoothService extends Service implements ScanController {
    private static final String TAG = "BluetoothService";

    /**
     * A Wi-Fi write waiting for the frame's connection test; cleared once the test passed.
     */
    public static volatile Object pendingRequest;
    /**
     * Debug launch options handed over from the launch intent.
     */
    public static volatile String sCalibrate;
    public static volatile String sDoIperfIp;

    /**
     * Frames found by the running scan, by device address, in the order found.
     */
    public static final Map<String, FrameState> frames = Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * Handed to each new FrameState, so every frame found during one run of the service carries
     * the same creation time.
     */
    private long creationTimeMillis;
    private BluetoothLeScanner scanner;
    /**
     * True between pauseScan and resumeScan; it keeps both calls idempotent, so stopScan or
     * startScan is never issued twice in a row.
     */
    private boolean paused;
    /**
     * Raised by onFrameDiscovered and lowered by onFrameDisconnected, and never allowed below
     * zero.
     */
    private int connectedFrames;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String address = result.getDevice().getAddress();
            String name = result.getDevice().getName();
            // Results whose advertised name yields no suffix are dropped, so only frames enter the
            // map.
            if (BluetoothGattHandler.extractAuraSuffix(name) == null) {
                return;
            }
            // The first result for an address creates its FrameState, and later results only
            // refresh its RSSI. The map therefore holds one entry per device, ordered by first
            // sighting.
            FrameState state = frames.get(address);
            if (state == null) {
                state = new FrameState(address, name, creationTimeMillis);
                frames.put(address, state);
            }
            state.setLastRssi(result.getRssi());
        }

        @Override
        public void onScanFailed(int errorCode) {
            AppLog.error(TAG, "scan failed " + errorCode);
        }
    };

    public static void start(Context context) {
        context.startService(new Intent(context, BluetoothService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, BluetoothService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        creationTimeMillis = System.currentTimeMillis();
        // Each run starts from an empty map, so frames seen by an earlier run do not linger.
        frames.clear();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on every start call; the null check keeps a repeated start from
        // opening a second scan.
        if (scanner == null) {
            BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            // A missing manager, a missing adapter or a missing LE scanner leaves scanner null,
            // and the service then stops itself instead of scanning.
            scanner = (manager == null || manager.getAdapter() == null) ? null : manager.getAdapter().getBluetoothLeScanner();
            if (scanner == null) {
                AppLog.warn(TAG, "no Bluetooth LE scanner");
                stopSelf();
                return START_NOT_STICKY;
            }
            // A null filter list reports every advertising device, and onScanResult does the
            // filtering; low-latency mode scans at the highest rate while the service runs.
            scanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
        }
        // Not sticky: if the process is killed, the system does not restart the service and its
        // scan on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (scanner != null) {
            try {
                // A RuntimeException from stopScan is only logged, so onDestroy still clears
                // scanner and reaches super.onDestroy.
                scanner.stopScan(scanCallback);
            } catch (RuntimeException e) {
                AppLog.errorThrowable(TAG, "stopScan failed", e);
            }
            scanner = null;
        }
        super.onDestroy();
    }

    @Override
    public void onFrameDiscovered() {
        connectedFrames++;
    }

    @Override
    public void onFrameDisconnected() {
        // The guard keeps an extra disconnect from driving the count below zero.
        if (connectedFrames > 0) {
            connectedFrames--;
        }
    }

    /**
     * Scanning stops while a frame's connection is made, which BLE stacks handle badly alongside a scan.
     */
    @Override
    public void pauseScan() {
        if (scanner != null && !paused) {
            paused = true;
            scanner.stopScan(scanCallback);
        }
    }

    @Override
    public void resumeScan() {
        if (scanner != null && paused) {
            paused = false;
            // Uses the same settings as onStartCommand, so a resumed scan behaves like the first
            // one.
            scanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, never bound; returning null refuses any bind request.
        return null;
    }
}
