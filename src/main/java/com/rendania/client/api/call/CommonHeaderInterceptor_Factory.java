package com.rendania.client.api.call;

import com.rendania.frame.util.Config;

import unnamed.wh6;

/**
 * Supplies CommonHeaderInterceptor from Config. Both OkHttpClient factories, with and without
 * auth, take this interceptor.
 */
public final class CommonHeaderInterceptor_Factory implements wh6<CommonHeaderInterceptor> {
  private final wh6<Config> configProvider;

  public CommonHeaderInterceptor_Factory(wh6<Config> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public CommonHeaderInterceptor get() {
    return newInstance(configProvider.get());
  }

  public static CommonHeaderInterceptor_Factory create(wh6<Config> configProvider) {
    return new CommonHeaderInterceptor_Factory(configProvider);
  }

  /**
   * Returns a new instance on every call.
   */
  public static CommonHeaderInterceptor newInstance(Config config) {
    return new CommonHeaderInterceptor(config);
  }
}
