/*
 * Gives process-wide access to one ResultProvider through the static INSTANCE. The constructor
 * builds a DefaultResultProvider and wraps it in a memoizing supplier, so every get returns that
 * provider. The static helpers read settings and the enabled state from it.
 */
package unnamed;

public final class ServiceLocator implements ValueSupplier {

    public final ValueSupplier delegate;
    public static final ServiceLocator INSTANCE = new ServiceLocator();

    public ServiceLocator() {
        ValueSupplier provider = ValueSuppliers.ofInstance(new DefaultResultProvider());
        this.delegate = ValueSuppliers.memoize(provider);
    }

    public static FlagSettings getSettings() {
        return INSTANCE.get().getSettings();
    }

    public static boolean isEnabled() {
        return INSTANCE.get().isEnabled();
    }

    @Override
    public final ResultProvider get() {
        // Casts the supplier's value, which here always comes from the DefaultResultProvider given
        // in the constructor.
        return (ResultProvider) this.delegate.get();
    }
}
