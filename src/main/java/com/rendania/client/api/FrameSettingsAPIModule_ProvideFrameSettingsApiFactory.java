package com.rendania.client.api;

import unnamed.f74;
import unnamed.sc4;
import unnamed.vm4;

/**
 * Builds a FrameSettingsAPI from the vm4 supplied by retrofitProvider.
 */
public final class FrameSettingsAPIModule_ProvideFrameSettingsApiFactory implements sc4 {
  private final FrameSettingsAPIModule module;

  private final sc4<vm4> retrofitProvider;

  public FrameSettingsAPIModule_ProvideFrameSettingsApiFactory(FrameSettingsAPIModule module,
      sc4<vm4> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FrameSettingsAPI get() {
    // Nothing is cached here: every get asks the provider again and calls the module.
    return provideFrameSettingsApi(module, retrofitProvider.get());
  }

  public static FrameSettingsAPIModule_ProvideFrameSettingsApiFactory create(
      FrameSettingsAPIModule module, sc4<vm4> retrofitProvider) {
    return new FrameSettingsAPIModule_ProvideFrameSettingsApiFactory(module, retrofitProvider);
  }

  public static FrameSettingsAPI provideFrameSettingsApi(FrameSettingsAPIModule instance,
      vm4 retrofit) {
    return f74.c(instance.provideFrameSettingsApi(retrofit));
  }
}
