package unnamed;

public final class ConfigHolder {

  public static final OptionsConfig DEFAULT_CONFIG = new OptionsConfig(
      0,
      false,
      false,
      0,
      0
  );

  public static ConfigHolder instance;

  public OptionsConfig config;

  /**
   * Lazily created. The method is synchronized so that concurrent first calls create a single
   * instance.
   */
  public static synchronized ConfigHolder getInstance() {
    if (instance == null) {
      instance = new ConfigHolder();
    }
    return instance;
  }

  /**
   * Null until setConfig is first called.
   */
  public OptionsConfig getConfig() {
    return config;
  }

  // null resets to the default; otherwise only a newer config replaces the current one
  public final synchronized void setConfig(OptionsConfig newConfig) {
    if (newConfig == null) {
      this.config = DEFAULT_CONFIG;
    } else if (config == null || config.getVersion() < newConfig.getVersion()) {
      this.config = newConfig;
    }
  }
}
