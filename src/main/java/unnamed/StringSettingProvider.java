/*
 * Reads a setting's current value from the watcher's value map on each get, looked up by the
 * setting's key and cast to String.
 */
package unnamed;

public final class StringSettingProvider implements ValueProvider {
    public final Setting setting;
    public final ConfigWatcher store;

    public StringSettingProvider(Setting setting, ConfigWatcher store) {
        this.setting = setting;
        this.store = store;
    }

    @Override
    public final Object get() {
        Setting setting = this.setting;
        // A missing key gives null; a value that is not a String throws ClassCastException.
        String string = (String) this.store.getValues().get(setting.key);
        return string;
    }
}
