package com.rendania.client.api.call;

import com.rendania.frame.util.Config;

import unnamed.OkHttpClient;
import unnamed.Retrofit;
import unnamed.wh6;
import unnamed.z96;

/**
 * Builds Retrofit from an OkHttpClient provider. Whether that client carries the auth interceptor
 * is fixed by whoever passes clientProvider to create, not here.
 */
public final class ApiModule_ProvideRetrofitFactory implements wh6<Retrofit> {
  private final ApiModule module;

  private final wh6<OkHttpClient> clientProvider;

  private final wh6<Config> configProvider;

  public ApiModule_ProvideRetrofitFactory(ApiModule module,
      wh6<OkHttpClient> clientProvider, wh6<Config> configProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.configProvider = configProvider;
  }

  @Override
  public Retrofit get() {
    // The client is resolved before the config, and both are resolved again on each call.
    return provideRetrofit(module, clientProvider.get(), configProvider.get());
  }

  public static ApiModule_ProvideRetrofitFactory create(ApiModule module,
      wh6<OkHttpClient> clientProvider, wh6<Config> configProvider) {
    return new ApiModule_ProvideRetrofitFactory(module, clientProvider, configProvider);
  }

  public static Retrofit provideRetrofit(ApiModule module, OkHttpClient client, Config config) {
    return z96.c(module.provideRetrofit(client, config));
  }
}
