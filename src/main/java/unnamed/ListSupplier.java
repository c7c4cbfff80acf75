/*
 * Singleton Supplier whose get returns the result of FeatureFlagsHolder.isFeatureE() as an Object.
 */
package unnamed;

import java.util.List;

public final class ListSupplier implements Supplier {
    public static final ListSupplier INSTANCE = new ListSupplier();

    @Override
    public final Object get() {
        List list = ConfigDefaults.ENABLED_FEATURES;
        return FeatureFlagsHolder.isFeatureE();
    }
}
