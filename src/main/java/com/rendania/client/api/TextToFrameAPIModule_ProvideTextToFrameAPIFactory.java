package com.rendania.client.api;

import unnamed.Retrofit;
import unnamed.wh6;
import unnamed.z96;

/**
 * Supplies TextToFrameAPI, built by the module from a Retrofit instance. This factory keeps no
 * instance between calls.
 */
public final class TextToFrameAPIModule_ProvideTextToFrameAPIFactory implements wh6<TextToFrameAPI> {
  private final TextToFrameAPIModule module;

  private final wh6<Retrofit> retrofitProvider;

  public TextToFrameAPIModule_ProvideTextToFrameAPIFactory(TextToFrameAPIModule module,
      wh6<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TextToFrameAPI get() {
    return provideTextToFrameAPI(module, retrofitProvider.get());
  }

  public static TextToFrameAPIModule_ProvideTextToFrameAPIFactory create(
      TextToFrameAPIModule module, wh6<Retrofit> retrofitProvider) {
    return new TextToFrameAPIModule_ProvideTextToFrameAPIFactory(module, retrofitProvider);
  }

  /**
   * Static entry point for a caller that already holds a Retrofit, so no provider is needed.
   */
  public static TextToFrameAPI provideTextToFrameAPI(TextToFrameAPIModule module,
      Retrofit retrofit) {
    return z96.c(module.provideTextToFrameAPI(retrofit));
  }
}
