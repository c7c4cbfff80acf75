package unnamed;

import java.util.List;

public final class DefaultIntSupplier implements Supplier
{
    public static final DefaultIntSupplier INSTANCE = new DefaultIntSupplier();

    @Override
    public final Object get()
    {
        // Reading the list makes sure the defaults class is initialised.
        List defaults = FlagDefaults.values;
        return Integer.valueOf((int) IntDefaults.defaultValue());
    }
}
