package com.rendania.client.api;

import unnamed.f74;
import unnamed.sc4;
import unnamed.vm4;

/**
 * Builds a FramesApi from the vm4 supplied by retrofitProvider.
 */
public final class FramesApiModule_ProvideFramesApiFactory implements sc4 {
  private final FramesApiModule module;

  private final sc4<vm4> retrofitProvider;

  public FramesApiModule_ProvideFramesApiFactory(FramesApiModule module,
      sc4<vm4> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FramesApi get() {
    // Nothing is cached here: every get asks the provider again and calls the module.
    return provideFramesApi(module, retrofitProvider.get());
  }

  public static FramesApiModule_ProvideFramesApiFactory create(FramesApiModule module,
      sc4<vm4> retrofitProvider) {
    return new FramesApiModule_ProvideFramesApiFactory(module, retrofitProvider);
  }

  public static FramesApi provideFramesApi(FramesApiModule instance, vm4 retrofit) {
    return f74.c(instance.provideFramesApi(retrofit));
  }
}
