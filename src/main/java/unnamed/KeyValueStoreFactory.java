package unnamed;

/**
 * Implementations build stores whose values are converted to and from byte[] by the codec.
 */
public interface KeyValueStoreFactory {
    /**
     * Creates a new {@link KeyValueStore} instance.
     */
    <T> KeyValueStore<T> create(
            String storeId,
            Class<T> type,
            StoreSettings keyValueStoreSettings,
            ValueCodec<T, byte[]> codec);
}
