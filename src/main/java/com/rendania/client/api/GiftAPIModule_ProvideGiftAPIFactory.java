package com.rendania.client.api;

import unnamed.Retrofit;
import unnamed.wh6;
import unnamed.z96;

/**
 * Supplies GiftAPI, built by the module from a Retrofit instance. Nothing is held between calls.
 */
public final class GiftAPIModule_ProvideGiftAPIFactory implements wh6<GiftAPI> {
  private final GiftAPIModule module;

  private final wh6<Retrofit> retrofitProvider;

  public GiftAPIModule_ProvideGiftAPIFactory(GiftAPIModule module,
      wh6<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public GiftAPI get() {
    // Each get() resolves the Retrofit provider again before calling the module.
    return provideGiftAPI(module, retrofitProvider.get());
  }

  public static GiftAPIModule_ProvideGiftAPIFactory create(GiftAPIModule module,
      wh6<Retrofit> retrofitProvider) {
    return new GiftAPIModule_ProvideGiftAPIFactory(module, retrofitProvider);
  }

  public static GiftAPI provideGiftAPI(GiftAPIModule module, Retrofit retrofit) {
    return z96.c(module.provideGiftAPI(retrofit));
  }
}
