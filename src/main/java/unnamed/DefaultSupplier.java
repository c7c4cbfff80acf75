/*
 * Returns whatever ConfigFactory.create produces on each get call; INSTANCE is the shared instance
 * to use.
 */
package unnamed;

import java.util.List;

public final class DefaultSupplier implements Supplier {
    public static final DefaultSupplier INSTANCE = new DefaultSupplier();

    @Override
    public final Object get() {
        List defaults = ConfigLists.DEFAULTS;
        return ConfigFactory.create();
    }
}
