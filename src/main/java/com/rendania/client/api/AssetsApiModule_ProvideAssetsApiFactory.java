/*
 * Dagger factory whose get call repeats the whole chain every time: retrofitProvider.get, then the
 * module's provideAssetsApi, with no caching in between. create is a plain wrapper around the
 * constructor, and the static provideAssetsApi can be called without a factory instance.
 */
package com.rendania.client.api;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import retrofit2.Retrofit;

/**
 * Builds an AssetsApi from the Retrofit supplied by retrofitProvider.
 */
public final class AssetsApiModule_ProvideAssetsApiFactory implements Factory {
  private final AssetsApiModule module;

  private final Factory<Retrofit> retrofitProvider;

  public AssetsApiModule_ProvideAssetsApiFactory(AssetsApiModule module,
      Factory<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AssetsApi get() {
    return provideAssetsApi(module, retrofitProvider.get());
  }

  public static AssetsApiModule_ProvideAssetsApiFactory create(AssetsApiModule module,
      Factory<Retrofit> retrofitProvider) {
    return new AssetsApiModule_ProvideAssetsApiFactory(module, retrofitProvider);
  }

  public static AssetsApi provideAssetsApi(AssetsApiModule instance, Retrofit retrofit) {
    // A null from the module makes checkNotNullFromProvides throw.
    return Preconditions.checkNotNullFromProvides(instance.provideAssetsApi(retrofit));
  }
}
