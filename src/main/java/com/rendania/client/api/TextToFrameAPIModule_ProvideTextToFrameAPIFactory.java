/*
 * Builds a TextToFrameAPI by passing the module's provideTextToFrameAPI the Retrofit that
 * retrofitProvider returns on every get(). The factory stores only the module and the provider, so
 * each call fetches and builds again, and a null from the module is rejected immediately.
 */
package com.rendania.client.api;

import retrofit2.Retrofit;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TextToFrameAPIModule_ProvideTextToFrameAPIFactory implements Factory<TextToFrameAPI> {
  private final TextToFrameAPIModule module;

  private final Factory<Retrofit> retrofitProvider;

  public TextToFrameAPIModule_ProvideTextToFrameAPIFactory(TextToFrameAPIModule module,
      Factory<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TextToFrameAPI get() {
    // Fetching the Retrofit first means a provider failure stops the call before the module is
    // reached.
    return provideTextToFrameAPI(module, retrofitProvider.get());
  }

  public static TextToFrameAPIModule_ProvideTextToFrameAPIFactory create(
      TextToFrameAPIModule module, Factory<Retrofit> retrofitProvider) {
    return new TextToFrameAPIModule_ProvideTextToFrameAPIFactory(module, retrofitProvider);
  }

  /**
   * Callers holding a Retrofit can use this directly; the result is still checked for null.
   */
  public static TextToFrameAPI provideTextToFrameAPI(TextToFrameAPIModule module,
      Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(module.provideTextToFrameAPI(retrofit));
  }
}
