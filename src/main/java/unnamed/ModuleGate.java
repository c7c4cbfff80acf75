/*
 * Singleton front for a ModuleApi from a memoized supplier around ModuleFactory; the static
 * initialize and isReady both go through that one instance.
 */
package unnamed;

public final class ModuleGate implements ProviderSupplier {
    public static final ModuleGate instance = new ModuleGate();
    public final ProviderSupplier delegate = SupplierUtils.memoize(SupplierUtils.wrap(new ModuleFactory()));

    public ModuleGate() {}

    @Override
    public final ModuleApi get() {
        return (ModuleApi) this.delegate.get();
    }

    public static boolean initialize() {
        ModuleGate.instance.get().initialize();
        // Returns true once initialize completes without throwing.
        return true;
    }

    public static boolean isReady() {
        return ModuleGate.instance.get().isReady();
    }
}
