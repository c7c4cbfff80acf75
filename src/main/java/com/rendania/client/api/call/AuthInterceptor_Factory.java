package com.rendania.client.api.call;

import com.rendania.frame.util.Config;

import unnamed.wh6;

/**
 * Supplies AuthInterceptor from Config. Only the auth OkHttpClient factory takes this interceptor.
 */
public final class AuthInterceptor_Factory implements wh6<AuthInterceptor> {
  private final wh6<Config> configProvider;

  public AuthInterceptor_Factory(wh6<Config> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public AuthInterceptor get() {
    return newInstance(configProvider.get());
  }

  public static AuthInterceptor_Factory create(wh6<Config> configProvider) {
    return new AuthInterceptor_Factory(configProvider);
  }

  /**
   * Constructs a fresh AuthInterceptor on every call.
   */
  public static AuthInterceptor newInstance(Config config) {
    return new AuthInterceptor(config);
  }
}
