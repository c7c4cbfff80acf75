// Stands in for a photo frame's Bluetooth LE side, the device the app sets up: through Robolectric's
// Bluetooth shadows it advertises its name while powered on and serves the frame's GATT service
// (BleFrameConstants): the app reads its id, serial, code, key and state, writes the locale and
// commands, and writes the Wi-Fi credentials encrypted with the frame's key, which the frame tries
// against the networks in its reach; its state then reads ONLINE or AUTH_FAILED.
package com.rendania.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.SystemClock;
import androidx.test.core.app.ApplicationProvider;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import javax.crypto.Cipher;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import unnamed.BleFrameConstants;

public final class FrameStandIn {
    public final UUID frameId;
    public final String serial;
    public final String code;
    public final BluetoothDevice device;
    /** The Wi-Fi networks in the frame's reach: SSID to password. */
    private final Map<String, String> networks;
    private final KeyPair keys;
    private final BluetoothGattService service;
    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "frame-radio");
        t.setDaemon(true);
        return t;
    });
    /** The last credentials and command the app wrote, as the frame decrypted them. */
    public volatile JSONObject wifi;
    public volatile String command;

    public FrameStandIn(UUID frameId, String serial, String code, Map<String, String> networks) throws Exception {
        this.frameId = frameId;
        this.serial = serial;
        this.code = code;
        this.networks = networks;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
        device = ShadowBluetoothDevice.newInstance(String.format("F0:5A:%02X:%02X:%02X:%02X",
                frameId.hashCode() & 0xFF, (frameId.hashCode() >> 8) & 0xFF, (frameId.hashCode() >> 16) & 0xFF, (frameId.hashCode() >> 24) & 0xFF));
        shadowOf(device).setName("Aura-" + serial);
        service = new BluetoothGattService(BleFrameConstants.frameServiceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        JSONObject visible = new JSONObject();
        for (String ssid : networks.keySet()) {
            visible.put(ssid, new JSONObject().put("strength", -40).put("security", "WPA2"));
        }
        characteristic(BleFrameConstants.frameIdUuid, frameId.toString());
        characteristic(BleFrameConstants.frameSerialUuid, serial);
        characteristic(BleFrameConstants.frameCodeUuid, code);
        characteristic(BleFrameConstants.macAddrUuid, device.getAddress());
        characteristic(BleFrameConstants.mattingColorUuid, "white");
        characteristic(BleFrameConstants.trimColorUuid, "black");
        characteristic(BleFrameConstants.visibleNetworksUuid, visible.toString());
        characteristic(BleFrameConstants.frameStateUuid, "OFFLINE");
        characteristic(BleFrameConstants.localeUuid, "en-US");
        characteristic(BleFrameConstants.wifiCharacteristicUuid, "");
        characteristic(BleFrameConstants.commandUuid, "");
        BluetoothGattCharacteristic key = new BluetoothGattCharacteristic(BleFrameConstants.publicKeyUuid,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        key.setValue(keys.getPublic().getEncoded());
        service.addCharacteristic(key);
        shadowOf(device).setGattConnectionInterceptor(this::onConnection);
    }

    private void characteristic(UUID uuid, String value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.setValue(value.getBytes(StandardCharsets.UTF_8));
        service.addCharacteristic(c);
    }

    /** What the frame's state characteristic reads: OFFLINE, ONLINE or AUTH_FAILED. */
    public String state() {
        return new String(service.getCharacteristic(BleFrameConstants.frameStateUuid).getValue(), StandardCharsets.UTF_8);
    }

    /**
     * The message a frame posts to its client queue once it joined the Wi-Fi it was given, naming
     * the connection the app asked for; null while it is not online.
     */
    public String onlineMessage() throws Exception {
        if (!"ONLINE".equals(state())) {
            return null;
        }
        return new JSONObject().put("action", "online").put("objectId", frameId.toString()).put("frameId", frameId.toString())
                .put("connectionId", wifi.optString("callbackConnectionId")).put("SentTimestamp", System.currentTimeMillis()).toString();
    }

    /** The frame advertises about twice a second to every scan running on the phone, as a powered-on frame does. */
    public void powerOn() {
        radio.scheduleWithFixedDelay(this::advertise, 0, 500, TimeUnit.MILLISECONDS);
    }

    public void powerOff() {
        radio.shutdownNow();
    }

    private void advertise() {
        BluetoothAdapter adapter = ((BluetoothManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (adapter.getBluetoothLeScanner() == null) {
            return;
        }
        ScanResult result = new ScanResult(device, null, -50, SystemClock.elapsedRealtimeNanos());
        for (ScanCallback scan : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** The phone opened a GATT connection: serve the frame's service and answer what it writes. */
    private void onConnection(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.setGattCallback(new Link(shadow.getGattCallback()));
        // The link comes up over the air a moment after the phone asked for it.
        radio.schedule(() -> { gatt.connect(); }, 100, TimeUnit.MILLISECONDS);
    }

    private void onWrite(BluetoothGattCharacteristic c) {
        UUID uuid = c.getUuid();
        try {
            if (uuid.equals(BleFrameConstants.wifiCharacteristicUuid)) {
                wifi = new JSONObject(decrypt(c.getValue()));
                String password = networks.get(wifi.getString("ssid"));
                boolean joined = password != null && password.equals(wifi.optString("password"));
                service.getCharacteristic(BleFrameConstants.frameStateUuid)
                        .setValue((joined ? "ONLINE" : "AUTH_FAILED").getBytes(StandardCharsets.UTF_8));
            } else if (uuid.equals(BleFrameConstants.commandUuid)) {
                command = decrypt(c.getValue());
            }
        } catch (Exception e) {
            throw new IllegalStateException("frame could not read what the app wrote", e);
        }
    }

    /** Base64 of RSA blocks, each the key's size, as the frame's key encrypts them. */
    private String decrypt(byte[] written) throws Exception {
        byte[] blocks = Base64.getDecoder().decode(new String(written, StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (int offset = 0; offset < blocks.length; offset += 256) {
            plain.write(cipher.doFinal(blocks, offset, Math.min(256, blocks.length - offset)));
        }
        return plain.toString(StandardCharsets.UTF_8.name());
    }

    /** The phone's end of one connection: the frame sees each write before the phone hears it was done. */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(gatt, c, value, status);
        }

        @Override public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            onWrite(c);
            app.onCharacteristicWrite(gatt, c, status);
        }

        @Override public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(gatt, d, status);
        }

        @Override public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            app.onMtuChanged(gatt, mtu, status);
        }
    }
}
