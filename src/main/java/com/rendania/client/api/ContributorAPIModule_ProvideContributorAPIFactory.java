package com.rendania.client.api;

import unnamed.Retrofit;
import unnamed.wh6;
import unnamed.z96;

/**
 * Supplies ContributorAPI, built by the module from a Retrofit instance. This factory keeps no
 * instance between calls.
 */
public final class ContributorAPIModule_ProvideContributorAPIFactory implements wh6<ContributorAPI> {
  private final ContributorAPIModule module;

  private final wh6<Retrofit> retrofitProvider;

  public ContributorAPIModule_ProvideContributorAPIFactory(ContributorAPIModule module,
      wh6<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ContributorAPI get() {
    return provideContributorAPI(module, retrofitProvider.get());
  }

  public static ContributorAPIModule_ProvideContributorAPIFactory create(
      ContributorAPIModule module, wh6<Retrofit> retrofitProvider) {
    return new ContributorAPIModule_ProvideContributorAPIFactory(module, retrofitProvider);
  }

  /**
   * Static entry point for a caller that already holds a Retrofit, so no provider is needed.
   */
  public static ContributorAPI provideContributorAPI(ContributorAPIModule module, Retrofit retrofit) {
    return z96.c(module.provideContributorAPI(retrofit));
  }
}
