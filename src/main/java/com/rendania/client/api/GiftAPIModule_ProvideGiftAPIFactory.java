/*
 * Obtains a GiftAPI from the module's provideGiftAPI, passing it the Retrofit that
 * retrofitProvider gives on each get(). The factory caches nothing, so every call repeats the
 * provider lookup and the module call.
 */
package com.rendania.client.api;

import retrofit2.Retrofit;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GiftAPIModule_ProvideGiftAPIFactory implements Factory<GiftAPI> {
  private final GiftAPIModule module;

  private final Factory<Retrofit> retrofitProvider;

  public GiftAPIModule_ProvideGiftAPIFactory(GiftAPIModule module,
      Factory<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public GiftAPI get() {
    // The Retrofit is fetched before delegating; a failing provider stops the call before the
    // module runs.
    return provideGiftAPI(module, retrofitProvider.get());
  }

  public static GiftAPIModule_ProvideGiftAPIFactory create(GiftAPIModule module,
      Factory<Retrofit> retrofitProvider) {
    return new GiftAPIModule_ProvideGiftAPIFactory(module, retrofitProvider);
  }

  /**
   * A null from the module is turned into an immediate error here.
   */
  public static GiftAPI provideGiftAPI(GiftAPIModule module, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(module.provideGiftAPI(retrofit));
  }
}
