package com.rendania.client.api;

import unnamed.f74;
import unnamed.sc4;
import unnamed.vm4;

/**
 * Builds an AssetsApi from the vm4 supplied by retrofitProvider.
 */
public final class AssetsApiModule_ProvideAssetsApiFactory implements sc4 {
  private final AssetsApiModule module;

  private final sc4<vm4> retrofitProvider;

  public AssetsApiModule_ProvideAssetsApiFactory(AssetsApiModule module,
      sc4<vm4> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AssetsApi get() {
    // Nothing is cached here: every get asks the provider again and calls the module.
    return provideAssetsApi(module, retrofitProvider.get());
  }

  public static AssetsApiModule_ProvideAssetsApiFactory create(AssetsApiModule module,
      sc4<vm4> retrofitProvider) {
    return new AssetsApiModule_ProvideAssetsApiFactory(module, retrofitProvider);
  }

  public static AssetsApi provideAssetsApi(AssetsApiModule instance, vm4 retrofit) {
    return f74.c(instance.provideAssetsApi(retrofit));
  }
}
