package com.rendania.client.api;

import unnamed.f74;
import unnamed.sc4;
import unnamed.vm4;

/**
 * Despite the method names, this builds an ActivitesApi from ActivitesApiModule.
 */
public final class ActivitesApiModule_ProvideFrameSettingsApiFactory implements sc4 {
  private final ActivitesApiModule module;

  private final sc4<vm4> retrofitProvider;

  public ActivitesApiModule_ProvideFrameSettingsApiFactory(ActivitesApiModule module,
      sc4<vm4> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ActivitesApi get() {
    // Nothing is cached here: every get asks the provider again and calls the module.
    return provideFrameSettingsApi(module, retrofitProvider.get());
  }

  public static ActivitesApiModule_ProvideFrameSettingsApiFactory create(ActivitesApiModule module,
      sc4<vm4> retrofitProvider) {
    return new ActivitesApiModule_ProvideFrameSettingsApiFactory(module, retrofitProvider);
  }

  public static ActivitesApi provideFrameSettingsApi(ActivitesApiModule instance,
      vm4 retrofit) {
    return f74.c(instance.provideFrameSettingsApi(retrofit));
  }
}
