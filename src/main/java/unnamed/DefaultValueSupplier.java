package unnamed;

import java.util.List;

public final class DefaultValueSupplier implements Supplier
{
    public static final DefaultValueSupplier INSTANCE = new DefaultValueSupplier();

    @Override
    public final Object get()
    {
        // Reading the list makes sure the defaults class is initialised.
        List defaults = FlagDefaults.values;
        return StringDefaults.defaultValue();
    }
}
