/*
 * Supplies a FramesApi to Dagger on demand: get reads a Retrofit from retrofitProvider and passes
 * it to the static provideFramesApi, which calls the module. No result is kept between calls, and
 * create is just the constructor.
 */
package com.rendania.client.api;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import retrofit2.Retrofit;

/**
 * Builds a FramesApi from the Retrofit supplied by retrofitProvider.
 */
public final class FramesApiModule_ProvideFramesApiFactory implements Factory {
  private final FramesApiModule module;

  private final Factory<Retrofit> retrofitProvider;

  public FramesApiModule_ProvideFramesApiFactory(FramesApiModule module,
      Factory<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FramesApi get() {
    return provideFramesApi(module, retrofitProvider.get());
  }

  public static FramesApiModule_ProvideFramesApiFactory create(FramesApiModule module,
      Factory<Retrofit> retrofitProvider) {
    return new FramesApiModule_ProvideFramesApiFactory(module, retrofitProvider);
  }

  public static FramesApi provideFramesApi(FramesApiModule instance, Retrofit retrofit) {
    // checkNotNullFromProvides makes a null from the module throw here rather than reach the
    // caller.
    return Preconditions.checkNotNullFromProvides(instance.provideFramesApi(retrofit));
  }
}
