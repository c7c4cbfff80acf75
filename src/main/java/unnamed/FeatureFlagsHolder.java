/*
 * Static access point for feature flags. One shared holder, created in the static initializer,
 * wraps a FeatureFlagsImpl in a supplier and passes it through SupplierUtils.memoize. Each static
 * query method fetches the FeatureFlags from that supplier and reads one flag from it, so call
 * sites never build their own instance.
 */
package unnamed;

public final class FeatureFlagsHolder implements ProviderSupplier {
    /**
     * Assigned once in the static block below, so every static flag method reads through the same
     * holder and delegate.
     */
    public static final FeatureFlagsHolder instance;

    public final ProviderSupplier delegate;

    static {
        FeatureFlagsHolder holder = new FeatureFlagsHolder();
        instance = holder;
    }

    public static final boolean enableFeatureA() {
        return instance.get().isFeatureA();
    }

    public static final boolean isFeatureB() {
        return instance.get().isFeatureB();
    }

    public static final boolean isFeatureC() {
        return instance.get().isFeatureC();
    }

    public static final boolean isFeatureD() {
        return instance.get().isFeatureD();
    }

    public static final boolean isFeatureE() {
        return instance.get().isFeatureE();
    }

    public static final boolean isFeatureF() {
        return instance.get().isFeatureF();
    }

    public static final boolean isFeatureG() {
        return instance.get().isFeatureG();
    }

    public static final boolean isFeatureH() {
        return instance.get().isFeatureH();
    }

    public static final boolean isFeatureI() {
        return instance.get().isFeatureI();
    }

    public static final boolean isFeatureJ() {
        return instance.get().isFeatureJ();
    }

    public static final boolean isFeatureK() {
        return instance.get().isFeatureK();
    }

    public static final boolean isFeatureL() {
        return instance.get().isFeatureL();
    }

    public static final boolean isFeatureM() {
        return instance.get().isFeatureM();
    }

    public static final boolean isFeatureN() {
        return instance.get().isFeatureN();
    }

    public static final boolean isFeatureO() {
        return instance.get().isFeatureO();
    }

    @Override
    public final FeatureFlags get() {
        // The cast is needed because the delegate is typed as a plain ProviderSupplier.
        return (FeatureFlags) delegate.get();
    }

    public FeatureFlagsHolder() {
        FeatureFlagsImpl provider = new FeatureFlagsImpl();
        ProviderSupplier baseSupplier = SupplierUtils.of(provider);
        // All flag reads go through this delegate, so what SupplierUtils.memoize returns decides
        // whether the same provider is reused across calls.
        delegate = SupplierUtils.memoize(baseSupplier);
    }
}
