/*
 * Provides an ActivitesApi to Dagger: each get call fetches a Retrofit from retrofitProvider and
 * hands it to the module's provideFrameSettingsApi. Nothing is cached here, so every call repeats
 * both steps, and create only wraps the constructor.
 */
package com.rendania.client.api;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import retrofit2.Retrofit;

public final class ActivitesApiModule_ProvideFrameSettingsApiFactory implements Factory {
  private final ActivitesApiModule module;

  private final Factory<Retrofit> retrofitProvider;

  public ActivitesApiModule_ProvideFrameSettingsApiFactory(ActivitesApiModule module,
      Factory<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ActivitesApi get() {
    return provideFrameSettingsApi(module, retrofitProvider.get());
  }

  public static ActivitesApiModule_ProvideFrameSettingsApiFactory create(ActivitesApiModule module,
      Factory<Retrofit> retrofitProvider) {
    return new ActivitesApiModule_ProvideFrameSettingsApiFactory(module, retrofitProvider);
  }

  public static ActivitesApi provideFrameSettingsApi(ActivitesApiModule instance,
      Retrofit retrofit) {
    // checkNotNullFromProvides throws instead of letting a null from the module reach the caller.
    return Preconditions.checkNotNullFromProvides(instance.provideFrameSettingsApi(retrofit));
  }
}
