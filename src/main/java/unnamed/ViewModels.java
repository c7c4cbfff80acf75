/*
 * Holds one shared provider built from ViewModelFactories.getFactory() and returns instances by
 * class through its get method.
 */
package unnamed;

public class ViewModels {
    
    public static final ConfigProvider viewModelProvider = new ConfigProvider(ViewModelFactories.getFactory());
    
    public static <T extends DeviceFilter> T obtain(Class<T> modelClass) {
        return viewModelProvider.get(modelClass);
    }
}
