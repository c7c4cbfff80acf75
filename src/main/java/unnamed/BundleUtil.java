package unnamed;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * Reads values that broadcasts carry as serializable extras.
 */
public final class BundleUtil {

    private BundleUtil() {
    }

    /**
     * The UUID list stored under key (as a serializable list, the way the SQS service sends asset
     * ids), or an empty list when the bundle or the key is missing.
     */
    @SuppressWarnings("unchecked")
    public static List<UUID> getUuidList(Bundle bundle, String key) {
        if (bundle == null) {
            return new ArrayList<>();
        }
        Serializable value = bundle.getSerializable(key);
        if (value instanceof Collection) {
            return new ArrayList<>((Collection<UUID>) value);
        }
        return new ArrayList<>();
    }
}
