/*
 * Holds the data for one DRM scheme: its UUID, the init data bytes and a persistence flag. A
 * device flag is worked out once, when the class loads.
 */
package unnamed;

import com.google.android.exoplayer2.decoder.CryptoConfig;
import com.google.android.exoplayer2.util.Util;
import java.util.UUID;

public final class DrmSchemeData implements CryptoConfig {
    /**
     * Worked out once in the static block and never changed after.
     */
    public static final boolean isAmazonFireTv;
    public final byte[] initData;
    public final boolean persistent;
    public final UUID uuid;

    static {
        String manufacturer = Util.MANUFACTURER;
        boolean fireTvModel = false;
        // The flag is true only when Util.MANUFACTURER is exactly "Amazon" and Util.MODEL is
        // exactly "AFTM" or "AFTB". For example, manufacturer "Amazon" with model "AFTT" gives
        // false.
        if ("Amazon".equals(manufacturer)) {
            String model = Util.MODEL;
            if ("AFTM".equals(model) || "AFTB".equals(model)) {
                fireTvModel = true;
            }
        }
        isAmazonFireTv = fireTvModel;
    }

    public DrmSchemeData(UUID uuid, byte[] initData, boolean persistent) {
        this.uuid = uuid;
        this.initData = initData;
        this.persistent = persistent;
    }
}
