/*
 * Shared ValueSupplier whose get delegates to DefaultValueFactory.create on every call.
 */
package unnamed;

import java.util.List;

public final class ProviderSingleton implements ValueSupplier {
    public static final ProviderSingleton INSTANCE = new ProviderSingleton();

    @Override
    public final Object get() {
        List entries = ConfigDefaults.ENTRIES;
        return DefaultValueFactory.create();
    }
}
