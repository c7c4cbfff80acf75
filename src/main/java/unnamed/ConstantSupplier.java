/*
 * Supplies a new value from ValueFactory.create() on each get call, through one shared instance.
 */
package unnamed;

import java.util.List;

public final class ConstantSupplier
            implements
            ValueSupplier {
    // 单例模式
    public static final ConstantSupplier INSTANCE = new ConstantSupplier();

    @Override
    public final Object get() {
        List values = ConfigDefaults.values;
        return ValueFactory.create();
    }
}
