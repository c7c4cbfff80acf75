/*
 * FrameSettingsAPI factory for Dagger. Nothing is stored beyond the module and the Retrofit
 * factory, so each get call asks retrofitProvider for a Retrofit and then the module for the
 * result; create only calls the constructor.
 */
package com.rendania.client.api;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import retrofit2.Retrofit;

/**
 * Builds a FrameSettingsAPI from the Retrofit supplied by retrofitProvider.
 */
public final class FrameSettingsAPIModule_ProvideFrameSettingsApiFactory implements Factory {
  private final FrameSettingsAPIModule module;

  private final Factory<Retrofit> retrofitProvider;

  public FrameSettingsAPIModule_ProvideFrameSettingsApiFactory(FrameSettingsAPIModule module,
      Factory<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FrameSettingsAPI get() {
    return provideFrameSettingsApi(module, retrofitProvider.get());
  }

  public static FrameSettingsAPIModule_ProvideFrameSettingsApiFactory create(
      FrameSettingsAPIModule module, Factory<Retrofit> retrofitProvider) {
    return new FrameSettingsAPIModule_ProvideFrameSettingsApiFactory(module, retrofitProvider);
  }

  public static FrameSettingsAPI provideFrameSettingsApi(FrameSettingsAPIModule instance,
      Retrofit retrofit) {
    // The module's return value goes through checkNotNullFromProvides, which throws on null, so
    // callers of get never receive null.
    return Preconditions.checkNotNullFromProvides(instance.provideFrameSettingsApi(retrofit));
  }
}
