/*
 * Produces the OkHttpClient variant built without an AuthInterceptor: get() fetches a
 * CommonHeaderInterceptor and DebugSettings from their providers and hands both to the module's
 * provideNoAuthInterceptorOkHttpClient. Nothing is cached, so each get() builds from fresh
 * provider results, and a null client from the module fails at once.
 */
package com.rendania.client.api.call;

import com.rendania.client.ui.debug.DebugSettings;

import okhttp3.OkHttpClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideNoAuthInterceptorOkHttpClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  private final Factory<CommonHeaderInterceptor> commonHeaderInterceptorProvider;

  private final Factory<DebugSettings> debugSettingsProvider;

  public ApiModule_ProvideNoAuthInterceptorOkHttpClientFactory(ApiModule module,
      Factory<CommonHeaderInterceptor> commonHeaderInterceptorProvider,
      Factory<DebugSettings> debugSettingsProvider) {
    this.module = module;
    this.commonHeaderInterceptorProvider = commonHeaderInterceptorProvider;
    this.debugSettingsProvider = debugSettingsProvider;
  }

  @Override
  public OkHttpClient get() {
    // The header interceptor is fetched before the debug settings, since Java evaluates arguments
    // left to right; if either provider throws, the module is never called.
    return provideNoAuthInterceptorOkHttpClient(module, commonHeaderInterceptorProvider.get(), debugSettingsProvider.get());
  }

  public static ApiModule_ProvideNoAuthInterceptorOkHttpClientFactory create(ApiModule module,
      Factory<CommonHeaderInterceptor> commonHeaderInterceptorProvider,
      Factory<DebugSettings> debugSettingsProvider) {
    return new ApiModule_ProvideNoAuthInterceptorOkHttpClientFactory(module, commonHeaderInterceptorProvider, debugSettingsProvider);
  }

  /**
   * Checks the module's result so a null client raises an error here instead of reaching callers.
   */
  public static OkHttpClient provideNoAuthInterceptorOkHttpClient(ApiModule module,
      CommonHeaderInterceptor commonHeaderInterceptor, DebugSettings debugSettings) {
    return Preconditions.checkNotNullFromProvides(module.provideNoAuthInterceptorOkHttpClient(commonHeaderInterceptor, debugSettings));
  }
}
