package unnamed;

import java.util.List;

/**
 * Shared stateless supplier. Each get() call returns whatever ListFactory.create() produces.
 */
public final class EmptyListSupplier2 implements Supplier {
    public static final EmptyListSupplier2 INSTANCE = new EmptyListSupplier2();
    @Override
    public final Object get() {
        // Reading the field makes sure ListConstants is initialized first.
        List list = ListConstants.DEFAULT_LIST;
        return ListFactory.create();
    }
}
