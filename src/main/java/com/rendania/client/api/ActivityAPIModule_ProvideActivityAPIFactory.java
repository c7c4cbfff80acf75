package com.rendania.client.api;

import unnamed.Retrofit;
import unnamed.wh6;
import unnamed.z96;

/**
 * Supplies ActivityAPI, built by the module from a Retrofit instance. This factory keeps no
 * instance between calls.
 */
public final class ActivityAPIModule_ProvideActivityAPIFactory implements wh6<ActivityAPI> {
  private final ActivityAPIModule module;

  private final wh6<Retrofit> retrofitProvider;

  public ActivityAPIModule_ProvideActivityAPIFactory(ActivityAPIModule module,
      wh6<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ActivityAPI get() {
    // Each get() resolves the Retrofit provider again before calling the module.
    return provideActivityAPI(module, retrofitProvider.get());
  }

  public static ActivityAPIModule_ProvideActivityAPIFactory create(ActivityAPIModule module,
      wh6<Retrofit> retrofitProvider) {
    return new ActivityAPIModule_ProvideActivityAPIFactory(module, retrofitProvider);
  }

  public static ActivityAPI provideActivityAPI(ActivityAPIModule module, Retrofit retrofit) {
    return z96.c(module.provideActivityAPI(retrofit));
  }
}
