package com.rendania.client.api;

import unnamed.Retrofit;
import unnamed.wh6;
import unnamed.z96;

/**
 * Supplies FrameAPI, built by the module from a Retrofit instance. Nothing is held between calls.
 */
public final class FrameAPIModule_ProvideFrameAPIFactory implements wh6<FrameAPI> {
  private final FrameAPIModule module;

  private final wh6<Retrofit> retrofitProvider;

  public FrameAPIModule_ProvideFrameAPIFactory(FrameAPIModule module,
      wh6<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FrameAPI get() {
    // Each get() resolves the Retrofit provider again before calling the module.
    return provideFrameAPI(module, retrofitProvider.get());
  }

  public static FrameAPIModule_ProvideFrameAPIFactory create(FrameAPIModule module,
      wh6<Retrofit> retrofitProvider) {
    return new FrameAPIModule_ProvideFrameAPIFactory(module, retrofitProvider);
  }

  public static FrameAPI provideFrameAPI(FrameAPIModule module, Retrofit retrofit) {
    return z96.c(module.provideFrameAPI(retrofit));
  }
}
