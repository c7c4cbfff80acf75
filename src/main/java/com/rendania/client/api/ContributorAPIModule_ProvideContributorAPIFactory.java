/*
 * Creates a ContributorAPI by handing the module's provideContributorAPI the Retrofit that
 * retrofitProvider returns at each get(). Because only the module and the provider are stored,
 * nothing is cached between calls, and a module that returns null makes get() fail at once rather
 * than hand back null.
 */
package com.rendania.client.api;

import retrofit2.Retrofit;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContributorAPIModule_ProvideContributorAPIFactory implements Factory<ContributorAPI> {
  private final ContributorAPIModule module;

  private final Factory<Retrofit> retrofitProvider;

  public ContributorAPIModule_ProvideContributorAPIFactory(ContributorAPIModule module,
      Factory<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ContributorAPI get() {
    // Retrofit comes from the provider before the module sees it, so the module always works with
    // the provider's current result.
    return provideContributorAPI(module, retrofitProvider.get());
  }

  public static ContributorAPIModule_ProvideContributorAPIFactory create(
      ContributorAPIModule module, Factory<Retrofit> retrofitProvider) {
    return new ContributorAPIModule_ProvideContributorAPIFactory(module, retrofitProvider);
  }

  /**
   * Callers may pass a Retrofit directly here and still get the null check.
   */
  public static ContributorAPI provideContributorAPI(ContributorAPIModule module, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(module.provideContributorAPI(retrofit));
  }
}
