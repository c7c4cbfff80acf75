/*
 * Declares a factory that returns a typed Transport from a store id, a value class, an Encoding
 * and a transformer from values to bytes.
 */
package unnamed;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.Transport;

public interface KeyValueStoreFactory {
    /**
     * Creates a new {@link Transport} instance.
     */
    <T> Transport<T> create(
            String storeId,
            Class<T> type,
            Encoding keyValueStoreSettings,
            Transformer<T, byte[]> codec);
}
