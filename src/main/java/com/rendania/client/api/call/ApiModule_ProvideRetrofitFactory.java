/*
 * Builds a Retrofit by passing an OkHttpClient and a Config, both taken from providers on each
 * get(), to the module's provideRetrofit. The result is checked for null and not stored, so
 * repeated get() calls repeat the whole build.
 */
package com.rendania.client.api.call;

import com.rendania.frame.util.Config;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final ApiModule module;

  /**
   * Supplies the client handed to provideRetrofit; this factory does not choose between client
   * bindings itself, it uses whatever this provider returns.
   */
  private final Factory<OkHttpClient> clientProvider;

  private final Factory<Config> configProvider;

  public ApiModule_ProvideRetrofitFactory(ApiModule module,
      Factory<OkHttpClient> clientProvider, Factory<Config> configProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.configProvider = configProvider;
  }

  @Override
  public Retrofit get() {
    // The client is fetched before the config, following Java's left-to-right argument order.
    return provideRetrofit(module, clientProvider.get(), configProvider.get());
  }

  public static ApiModule_ProvideRetrofitFactory create(ApiModule module,
      Factory<OkHttpClient> clientProvider, Factory<Config> configProvider) {
    return new ApiModule_ProvideRetrofitFactory(module, clientProvider, configProvider);
  }

  public static Retrofit provideRetrofit(ApiModule module, OkHttpClient client, Config config) {
    return Preconditions.checkNotNullFromProvides(module.provideRetrofit(client, config));
  }
}
