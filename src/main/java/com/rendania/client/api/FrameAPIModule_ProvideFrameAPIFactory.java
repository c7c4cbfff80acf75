/*
 * Wraps the module's provideFrameAPI: each get() fetches a Retrofit from retrofitProvider and lets
 * the module build a FrameAPI from it. No instance is kept, so calls never share a result through
 * this factory.
 */
package com.rendania.client.api;

import retrofit2.Retrofit;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FrameAPIModule_ProvideFrameAPIFactory implements Factory<FrameAPI> {
  private final FrameAPIModule module;

  private final Factory<Retrofit> retrofitProvider;

  public FrameAPIModule_ProvideFrameAPIFactory(FrameAPIModule module,
      Factory<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FrameAPI get() {
    // Routing through provideFrameAPI keeps one place where a null result is rejected.
    return provideFrameAPI(module, retrofitProvider.get());
  }

  public static FrameAPIModule_ProvideFrameAPIFactory create(FrameAPIModule module,
      Factory<Retrofit> retrofitProvider) {
    return new FrameAPIModule_ProvideFrameAPIFactory(module, retrofitProvider);
  }

  /**
   * Fails immediately if the module returns null, so no null FrameAPI leaves this method.
   */
  public static FrameAPI provideFrameAPI(FrameAPIModule module, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(module.provideFrameAPI(retrofit));
  }
}
