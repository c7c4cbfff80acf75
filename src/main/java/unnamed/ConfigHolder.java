/*
 * Keeps one process-wide telemetry configuration, created lazily. setConfig replaces it only with
 * a strictly higher version, or resets it to a default built from zero and false values.
 */
package unnamed;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;

public final class ConfigHolder {

  public static final RootTelemetryConfiguration DEFAULT_CONFIG = new RootTelemetryConfiguration(
      0,
      false,
      false,
      0,
      0
  );

  public static ConfigHolder instance;

  public RootTelemetryConfiguration config;

  /**
   * Lazy creation inside a synchronized method, so concurrent first calls get the same instance.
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
  public RootTelemetryConfiguration getConfig() {
    return config;
  }

  // null resets to the default; otherwise only a newer config replaces the current one
  public final synchronized void setConfig(RootTelemetryConfiguration newConfig) {
    if (newConfig == null) {
      this.config = DEFAULT_CONFIG;
    } else if (config == null || config.getVersion() < newConfig.getVersion()) {
      this.config = newConfig;
    }
  }
}
