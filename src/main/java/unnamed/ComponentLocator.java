/*
 * Holds one shared ConfigProvider built from SecurityHelper.getDefault() and resolves DeviceFilter
 * types through it.
 */
package unnamed;

public class ComponentLocator {
    public static final ConfigProvider registry = new ConfigProvider(SecurityHelper.getDefault());

    public static <T extends DeviceFilter> T get(Class<T> cls) {
        ConfigProvider configProvider = registry;
        return configProvider.resolve(cls);
    }
}
