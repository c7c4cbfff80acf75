/*
 * Shared singleton supplier whose get returns the list produced by ListFactory.emptyList on each
 * call.
 */
package unnamed;

import java.util.List;

public final class EmptyListSupplier implements ObjectSupplier {
    public static final EmptyListSupplier INSTANCE = new EmptyListSupplier();

    @Override
    public final Object get() {
        List list = ListConstants.DEFAULT;
        return ListFactory.emptyList();
    }
}
