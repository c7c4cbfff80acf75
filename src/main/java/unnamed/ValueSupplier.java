package unnamed;

import java.util.List;

/**
 * Singleton Supplier whose get returns FlagsFacade.readLong21 cast to int and boxed as an Integer.
 */
public final class ValueSupplier implements Supplier {
    public static final ValueSupplier INSTANCE = new ValueSupplier();

    @Override
    public final Object get() {
        List list = ConfigDefaults.DEFAULTS;
        return Integer.valueOf((int) FlagsFacade.readLong21());
    }
}
