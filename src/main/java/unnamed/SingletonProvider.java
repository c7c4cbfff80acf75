/*
 * Shares one instance whose provider wraps a DefaultClientFactory through SupplierUtils, and the
 * static helpers forward to the client that get returns.
 */
package unnamed;

public final class SingletonProvider implements ProviderSupplier {
    public static final SingletonProvider INSTANCE = new SingletonProvider();

    public final ProviderSupplier provider;

    public SingletonProvider() {
        ProviderSupplier supplier = SupplierUtils.wrap(new DefaultClientFactory());
        this.provider = SupplierUtils.memoize(supplier);
    }

    /**
     * Returns true whenever the client's initialize returns; anything it throws reaches the
     * caller.
     */
    public static boolean initialize() {
        INSTANCE.get().initialize();
        return true;
    }

    public static boolean isAvailable() {
        MlKitClient client = INSTANCE.get();
        return client.isAvailable();
    }

    @Override
    public final MlKitClient get() {
        return (MlKitClient) this.provider.get();
    }
}
