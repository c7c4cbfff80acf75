/*
 * Defines the GATT service and characteristic UUIDs, command and file-transfer signal bytes, and
 * small byte helpers for talking to a frame device over Bluetooth LE, plus two data holders.
 * FrameInfo gathers values read from the device, can fill its network list by parsing a JSON
 * object into WifiNetworkInfo entries, and is passed between components as a Parcelable. Its write
 * and read methods must handle fields in exactly the same order. WifiNetworkInfo entries travel
 * nested inside a FrameInfo parcel as a Parcelable array.
 */
package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Parcel;
import android.os.Parcelable;

import com.rendania.frame.model.PushdModel;
import com.rendania.frame.util.AppLog;
import com.rendania.frame.util.NetworkStatus.ConnectionState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BleFrameConstants {
    /**
     * Returned by getLogTag, which isInfoComplete uses for its debug message.
     */
    public static final String logTag = "rf7";

    public static final UUID frameServiceUuid = UUID.fromString("C1A87309-D44A-4E1A-A265-8DB78F95700D");
    public static final UUID settingsServiceUuid = UUID.fromString("AB4D8E2F-E0EF-40F2-BFD6-D984D49B6563");

    /**
     * Several characteristic UUIDs share one prefix and differ only in their final digit; the
     * remaining ones are unrelated random UUIDs.
     */
    public static final UUID wifiCharacteristicUuid = UUID.fromString("BD984507-F885-4645-BEFA-D89D032242E0");
    public static final UUID frameStateUuid = UUID.fromString("BD984507-F885-4645-BEFA-D89D032242E1");
    public static final UUID commandUuid = UUID.fromString("BD984507-F885-4645-BEFA-D89D032242E2");

    public static final UUID frameIdUuid = UUID.fromString("BD984507-F885-4645-BEFA-D89D032242E3");
    public static final UUID frameSerialUuid = UUID.fromString("BD984507-F885-4645-BEFA-D89D032242E4");
    public static final UUID frameNameUuid = UUID.fromString("BD984507-F885-4645-BEFA-D89D032242E5");
    public static final UUID mattingColorUuid = UUID.fromString("BD984507-F885-4645-BEFA-D89D032242E7");

    public static final UUID frameCodeUuid = UUID.fromString("A4F6C175-B537-4561-BD94-D72ACEDDA663");
    public static final UUID trimColorUuid = UUID.fromString("BDC15C5F-E29C-4F6E-B9D8-E5A5109D4AE4");
    public static final UUID portraitUuid = UUID.fromString("AB874150-AD31-4DA6-BAF6-3407007B23ED");
    public static final UUID registeredUuid = UUID.fromString("D118AE0C-262D-4E7A-9635-4B18C3901384");

    public static final UUID wifiStateUuid = UUID.fromString("612AB986-AD03-451B-9AF3-BE65ADA65F1F");
    public static final UUID appVersionUuid = UUID.fromString("FF79DED7-A8F8-47B8-B35D-9B397BB6D17D");
    public static final UUID setupStateUuid = UUID.fromString("4237F058-018D-4DD3-A689-DD026917374F");
    public static final UUID visibleNetworksUuid = UUID.fromString("CD36887C-D595-40B6-B436-936A4FE132F1");
    public static final UUID networkScanUuid = UUID.fromString("3FF4CCA2-94D8-11E8-9EB6-529269FB1459");
    public static final UUID macAddrUuid = UUID.fromString("829DE08C-1A9D-4912-AD15-CAA1482D58F3");
    public static final UUID localeUuid = UUID.fromString("CB07CCAB-304A-4DF4-9711-C8F7C5E71831");
    public static final UUID publicKeyUuid = UUID.fromString("BD984507-F885-4645-BEFA-D89D032242E8");
    public static final UUID wifiConnectionUuid = UUID.fromString("7F6C19A8-68D2-4C8A-A1A6-A828FE6D08E1");
    public static final UUID keyExchangeUuid = UUID.fromString("8120BDA5-3066-42ED-8C4A-6771793EEC81");
    // File transfer to the frame, and the command channels beside the main command characteristic.
    public static final UUID fileTransferSignalUuid = UUID.fromString("6A10E02E-B751-4516-9EA5-0CE3836CB23C");
    public static final UUID fileTransferUuid = UUID.fromString("DE9218C4-3B36-4E84-A974-561B35BD3E4B");
    public static final UUID fastCommandUuid = UUID.fromString("815854DB-E2DB-4D33-982A-C3972D22EC09");
    public static final UUID appCommandUuid = UUID.fromString("F10971B2-1E27-4D71-984B-88201F81A7C1");

    /**
     * Boxed Byte constants; they unbox automatically when placed in a byte array, as
     * resetCommandBytes does.
     */
    public static final Byte cmdReset = 0x00;
    public static final Byte cmdCalibrate = 0x01;
    public static final Byte cmdNavigate = 0x02;
    public static final Byte cmdEndNavigate = 0x03;
    public static final Byte cmdQuery = 0x04;

    /**
     * File transfer signal bytes. The frame's signal starts IDLE; it announces a file with
     * cmdCalibrate followed by the size, the app answers READY, and after the last packet COMPLETE,
     * or ERROR to abort. READY and COMPLETE carry the four big-endian size bytes after them.
     */
    public static final Byte cmdIdle = 0x00;
    /**
     * Plain ints rather than Byte, so they must be cast to byte when written into a signal array,
     * as createFTErrorSignal does.
     */
    public static final int FILE_TRANSFER_SIGNAL_READY = 0x02;
    public static final int FILE_TRANSFER_SIGNAL_COMPLETE = 0x03;
    public static final int FILE_TRANSFER_SIGNAL_ERROR = 0x04;

    /**
     * Builds a new one-byte array on each call, so a caller may change it freely; it carries no
     * size bytes, unlike READY and COMPLETE.
     */
    public static byte[] createFTErrorSignal() {
        return new byte[]{(byte) FILE_TRANSFER_SIGNAL_ERROR};
    }



    /**
     * Fixed-size list from Arrays.asList holding five characteristic UUIDs: add and remove throw
     * UnsupportedOperationException.
     */
    public static final List<UUID> wifiCharacteristicUuids = Arrays.asList(
            frameIdUuid, commandUuid, mattingColorUuid, wifiCharacteristicUuid, frameStateUuid);

    /**
     * Fixed-size list of the fourteen characteristic UUIDs named here; like the list above it
     * cannot grow or shrink.
     */
    public static final List<UUID> frameServiceUuids = Arrays.asList(commandUuid, frameSerialUuid, frameCodeUuid, trimColorUuid, frameIdUuid,
            mattingColorUuid, frameNameUuid, setupStateUuid, portraitUuid, appVersionUuid,
            wifiCharacteristicUuid, visibleNetworksUuid, macAddrUuid, publicKeyUuid);


    /**
     * The standard Client Characteristic Configuration descriptor (0x2902 on the Bluetooth base
     * UUID), which a client writes to switch notifications or indications on for a characteristic.
     */
    public static final UUID clientConfigDescriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
    /**
     * Differs from the standard descriptor UUID above only in its last hex digit.
     */
    public static final UUID clientConfigDescriptorUuidAlt = UUID.fromString("00002902-0000-1000-8000-00805F9B34FA");

    public static String getLogTag() {
        return logTag;
    }

    /**
     * New array on each call holding the single cmdReset byte, 0x00.
     */
    public static byte[] resetCommandBytes() {
      return new byte[]{cmdReset};
    }

    /**
     * The ordinals 0 to 3 of these constants equal the byte values of cmdReset through
     * cmdEndNavigate.
     */
    public enum FrameCommand {
        reset,
        calibrate,
        navigate_captivity,
        end_navigate_captivity;

        /**
         * Returns a new array in declaration order, the same contents as values().
         */
        public static FrameCommand[] allCommands() {
            return new FrameCommand[]{
                    reset,
                    calibrate,
                    navigate_captivity,
                    end_navigate_captivity,
            };
        }
    }

    // Low nibble of the first byte followed by the next two bytes, big-endian.
    public static int decodeUint24(byte[] value) {
        // Masking with 0xFF keeps a negative byte from sign-extending; without it 0x80 would
        // become -128 and corrupt the upper bits after the OR.
        int v1 = 0xFF & value[2];
        int v2 = 0xFF & value[1];
        int v3 = 0x0F & value[0];
        // Needs at least three bytes, otherwise ArrayIndexOutOfBoundsException; later bytes are
        // ignored. Example: {0xF1, 0x23, 0x45} gives v3 = 0x01, v2 = 0x23, v1 = 0x45, so 0x012345
        // = 74565. The result never exceeds 0xFFFFF.
        return (v3 << 16) | (v2 << 8) | v1;
    }


    /**
     * Mutable holder of device values. The three BluetoothGattCharacteristic fields are not
     * written to the parcel, so a copy rebuilt from a Parcel has them null and
     * hasKeyAndWifiCharacteristic then returns false.
     */
    public static class FrameInfo implements Serializable, Parcelable {

        public String deviceAddress;
        public BluetoothGattCharacteristic commandCharacteristic;
        public BluetoothGattCharacteristic wifiCharacteristic;
        public BluetoothGattCharacteristic stateCharacteristic;
        public UUID frameId;
        public String frameSerial;
        public String frameName;
        public String frameCode;
        public String mattingColor;
        public String trimColor;
        public Boolean portrait;
        public Boolean registered;
        /**
         * Must not be null when parceling because its ordinal is written; writeToParcel resets a
         * null value to UNKNOWN first.
         */
        public ConnectionState wifiState = ConnectionState.UNKNOWN;
        public int appVersion;
        public List<WifiNetworkInfo> visibleNetworks;
        public Boolean wifiConnectionTestResult;
        public byte[] publicKey;
        public String macAddr;
        public String locale;
        public String setupState;

        public boolean hasKeyAndWifiCharacteristic() {
            return publicKey != null && wifiCharacteristic != null;
        }

        // -1 stands for null
        public final int booleanToInt(Boolean bool) {
            if (bool == null) {
                return -1;
            }
            return bool ? 1 : 0;
        }

        /**
         * Inverse of booleanToInt: -1 gives null, 0 gives false, and any other value is true, for
         * example 2 gives true.
         */
        public final Boolean intToBoolean(int value) {
            if (value == -1) {
                return null;
            }
            return value != 0;
        }

        public boolean isCaptivePortal() {
            // Comparing from the string literal side makes a null setupState simply return false.
            return "CAPTIVE_PORTAL".equals(setupState) || "NAVIGATING_CAPTIVITY".equals(setupState);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Returns true only when frameId, frameCode, frameSerial, publicKey and wifiCharacteristic
         * are all non-null. It also logs at debug level which of the checked fields are missing.
         */
        public boolean isInfoComplete() {
            StringBuilder log = new StringBuilder();
            if (frameId == null) {
                log.append("frameId==null, ");
            }
            if (frameCode == null) {
                log.append("frameCode==null, ");
            }
            if (!hasKeyAndWifiCharacteristic()) {
                // Reached only when the combined check failed, to tell which of the two pieces is
                // absent.
                if (publicKey == null) {
                    log.append("publicKey==null, ");
                }
                if (wifiCharacteristic == null) {
                    log.append("wifiCharacteristic==null, ");
                }
            }
            // Logs nothing when every checked field is present.
            if (log.length() > 0) {
                AppLog.debug(getLogTag(), "Info not complete: " + log.toString());
            }
            return frameId != null && frameCode != null && frameSerial != null && hasKeyAndWifiCharacteristic();
        }

        /**
         * Expects a JSON object keyed by SSID, each value an object with "level" and "security".
         * For example {"Home":{"level":"-40","security":"WPA2"}} yields one entry. The list is
         * replaced first, so on a JSONException it keeps whatever entries were added before the
         * failure, possibly none.
         */
        public void parseVisibleNetworks(String json) {
            visibleNetworks = new ArrayList<>();
            try {
                JSONObject networks = new JSONObject(json);
                Iterator<String> iterator = networks.keys();
                while (iterator.hasNext()) {
                    String ssid = iterator.next();
                    // Throws JSONException when a value is not an object, which ends the loop and
                    // lands in the catch below.
                    JSONObject info = networks.getJSONObject(ssid);
                    // Passes "-99" as the fallback level; level stays a string exactly as
                    // received.
                    String level = PushdModel.optString(info, "level", "-99");
                    String security = PushdModel.optString(info, "security");

                    WifiNetworkInfo wifiDevice = new WifiNetworkInfo(ssid, level, security);
                    visibleNetworks.add(wifiDevice);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public String toString() {
            // Shows the public key only as its length, not its contents. commandCharacteristic and
            // stateCharacteristic are not included.
            return "FrameInfo{" +
                    "deviceAddress='" + deviceAddress + '\'' +
                    ", wifiCharacteristic=" + wifiCharacteristic +
                    ", frameId=" + frameId +
                    ", frameSerial='" + frameSerial + '\'' +
                    ", frameName='" + frameName + '\'' +
                    ", frameCode='" + frameCode + '\'' +
                    ", mattingColor='" + mattingColor + '\'' +
                    ", trimColor='" + trimColor + '\'' +
                    ", portrait=" + portrait +
                    ", registered=" + registered +
                    ", wifiState=" + wifiState +
                    ", appVersion=" + appVersion +
                    ", visibleNetworks=" + visibleNetworks +
                    ", publicKey=" + (publicKey == null ? "none" : publicKey.length+" bytes") +
                    ", macAddr=" + macAddr +
                    ", locale=" + locale +
                    ", setupState=" + setupState +
                    ", wifiConnectionTestResult=" + wifiConnectionTestResult +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Done before anything is written, because wifiState.ordinal() below would throw on
            // null.
            if (wifiState == null) {
                wifiState = ConnectionState.UNKNOWN;
            }
            dest.writeString(deviceAddress);
            String frameIdStr = frameId == null ? null : frameId.toString();
            dest.writeString(frameIdStr);
            dest.writeString(frameSerial);
            dest.writeString(frameName);
            dest.writeString(frameCode);
            dest.writeString(mattingColor);
            dest.writeString(trimColor);
            // Nullable Booleans are stored as -1, 0 or 1 through booleanToInt.
            dest.writeInt(booleanToInt(portrait));
            dest.writeInt(booleanToInt(registered));
            // Stored by ordinal, so reordering ConnectionState constants changes how existing
            // parcels are read back.
            dest.writeInt(wifiState.ordinal());
            dest.writeInt(appVersion);
            // Parcel writes a null array as length -1, and createByteArray on the read side
            // returns null for it.
            dest.writeByteArray(publicKey);
            dest.writeString(macAddr);
            dest.writeString(locale);
            dest.writeString(setupState);
            dest.writeInt(booleanToInt(wifiConnectionTestResult));
            // A null list is written as a null array, and the reading constructor turns that into
            // an empty list, so null does not survive a round trip.
            Parcelable[] parcelables = null;
            if (visibleNetworks != null) {
                parcelables = new Parcelable[visibleNetworks.size()];
                for (int i = 0; i < visibleNetworks.size(); i++) {
                    parcelables[i] = visibleNetworks.get(i);
                }
            }
            // Records each element's class, which is why the reader supplies WifiNetworkInfo's
            // class loader.
            dest.writeParcelableArray(parcelables, flags);
        }

        public FrameInfo() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one side without
         * the other shifts every later value.
         */
        public FrameInfo(Parcel source) {
            this.deviceAddress = source.readString();
            String frameIdStr = source.readString();
            if (frameIdStr != null) {
                frameId = UUID.fromString(frameIdStr);
            }
            frameSerial = source.readString();
            frameName = source.readString();
            frameCode = source.readString();
            mattingColor = source.readString();
            trimColor = source.readString();
            portrait = intToBoolean(source.readInt());
            registered = intToBoolean(source.readInt());
            // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
            wifiState = ConnectionState.values()[source.readInt()];
            appVersion = source.readInt();
            publicKey = source.createByteArray();
            macAddr = source.readString();
            locale = source.readString();
            setupState = source.readString();
            wifiConnectionTestResult = intToBoolean(source.readInt());
            Parcelable[] parcelables = source.readParcelableArray(WifiNetworkInfo.class.getClassLoader());

            visibleNetworks = new ArrayList<>();
            if (parcelables != null) {
                for (Parcelable p : parcelables) {
                    // Every element is cast to WifiNetworkInfo, so a parcel with any other
                    // Parcelable type throws ClassCastException.
                    visibleNetworks.add((WifiNetworkInfo) p);
                }
            }

        }

        /**
         * Android's Parcelable contract requires this static CREATOR field to rebuild instances
         * from a Parcel.
         */
        public static final Creator<FrameInfo> CREATOR = new Creator<FrameInfo>() {
            @Override
            public FrameInfo createFromParcel(Parcel source) {
                return new FrameInfo(source);
            }

            @Override
            public FrameInfo[] newArray(int size) {
                return new FrameInfo[size];
            }
        };
    }

    /**
     * One visible network, kept as three strings and parceled in the order ssid, level, security.
     */
    public static class WifiNetworkInfo implements Parcelable {
        public String ssid;
        public String level;
        public String security;

        public WifiNetworkInfo(String ssid, String level, String security) {
            this.ssid = ssid;
            this.level = level;
            this.security = security;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "[SSID: " + ssid + "][level: " + level + "][security: " + security + "]";
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(ssid);
            dest.writeString(level);
            dest.writeString(security);
        }

        /**
         * Must read in the same order writeToParcel writes: ssid, level, security.
         */
        public WifiNetworkInfo(Parcel source) {
            this.ssid = source.readString();
            this.level = source.readString();
            this.security = source.readString();
        }

        /**
         * Used when FrameInfo's parcel constructor reads the network array with this class's
         * loader.
         */
        public static final Creator<WifiNetworkInfo> CREATOR = new Creator<WifiNetworkInfo>() {
            @Override
            public WifiNetworkInfo createFromParcel(Parcel source) {
                return new WifiNetworkInfo(source);
            }

            @Override
            public WifiNetworkInfo[] newArray(int size) {
                return new WifiNetworkInfo[size];
            }
        };
    }
}
