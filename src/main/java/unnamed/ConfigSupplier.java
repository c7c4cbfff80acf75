/*
 * Supplies one configured long value, boxed as an Object, read through the flags facade on each
 * get call.
 */
package unnamed;

import java.util.List;

public final class ConfigSupplier implements Supplier {
    public static final ConfigSupplier INSTANCE = new ConfigSupplier();

    @Override
    public final Object get() {
        List list = ConfigDefaults.ENTRIES;
        return FlagsFacade.readLong19();
    }
}
