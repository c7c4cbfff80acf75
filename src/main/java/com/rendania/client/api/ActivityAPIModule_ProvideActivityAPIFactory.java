/*
 * Produces an ActivityAPI from the module's provideActivityAPI, feeding it the Retrofit that
 * retrofitProvider returns at the moment of each get(). No result is cached here, so two get()
 * calls each ask the provider and the module again.
 */
package com.rendania.client.api;

import retrofit2.Retrofit;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityAPIModule_ProvideActivityAPIFactory implements Factory<ActivityAPI> {
  private final ActivityAPIModule module;

  private final Factory<Retrofit> retrofitProvider;

  public ActivityAPIModule_ProvideActivityAPIFactory(ActivityAPIModule module,
      Factory<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ActivityAPI get() {
    // Fetches the Retrofit first, then delegates to the static method so both paths share the same
    // null check.
    return provideActivityAPI(module, retrofitProvider.get());
  }

  public static ActivityAPIModule_ProvideActivityAPIFactory create(ActivityAPIModule module,
      Factory<Retrofit> retrofitProvider) {
    return new ActivityAPIModule_ProvideActivityAPIFactory(module, retrofitProvider);
  }

  /**
   * A null from the module stops here with an error rather than reaching the caller.
   */
  public static ActivityAPI provideActivityAPI(ActivityAPIModule module, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(module.provideActivityAPI(retrofit));
  }
}
