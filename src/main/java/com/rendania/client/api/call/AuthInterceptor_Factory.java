/*
 * Creates an AuthInterceptor from a Config obtained from configProvider; each get() constructs a
 * new interceptor, since newInstance calls the constructor directly.
 */
package com.rendania.client.api.call;

import com.rendania.frame.util.Config;

import dagger.internal.Factory;

public final class AuthInterceptor_Factory implements Factory<AuthInterceptor> {
  private final Factory<Config> configProvider;

  public AuthInterceptor_Factory(Factory<Config> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public AuthInterceptor get() {
    return newInstance(configProvider.get());
  }

  public static AuthInterceptor_Factory create(Factory<Config> configProvider) {
    return new AuthInterceptor_Factory(configProvider);
  }

  /**
   * No null check is needed here because a constructor call cannot yield null.
   */
  public static AuthInterceptor newInstance(Config config) {
    return new AuthInterceptor(config);
  }
}
