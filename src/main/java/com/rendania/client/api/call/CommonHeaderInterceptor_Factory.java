/*
 * Creates a CommonHeaderInterceptor around a Config taken from configProvider; every get() builds
 * a new interceptor through newInstance, so no instance is shared between calls.
 */
package com.rendania.client.api.call;

import com.rendania.frame.util.Config;

import dagger.internal.Factory;

public final class CommonHeaderInterceptor_Factory implements Factory<CommonHeaderInterceptor> {
  private final Factory<Config> configProvider;

  public CommonHeaderInterceptor_Factory(Factory<Config> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public CommonHeaderInterceptor get() {
    return newInstance(configProvider.get());
  }

  public static CommonHeaderInterceptor_Factory create(Factory<Config> configProvider) {
    return new CommonHeaderInterceptor_Factory(configProvider);
  }

  /**
   * Unlike the module-backed factories, there is no null check, as a constructor never returns
   * null.
   */
  public static CommonHeaderInterceptor newInstance(Config config) {
    return new CommonHeaderInterceptor(config);
  }
}
