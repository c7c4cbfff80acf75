/*
 * Singleton Supplier whose get returns whatever FlagsFacade.readLong3 yields, calling it again on
 * every get.
 */
package unnamed;

import java.util.List;

public final class EmptyCollectionSupplier implements Supplier {
    public static final EmptyCollectionSupplier INSTANCE = new EmptyCollectionSupplier();

    @Override // unnamed.Supplier
    public final Object get() {
        List list = ListConstants.VALUES;
        return FlagsFacade.readLong3();
    }
}
