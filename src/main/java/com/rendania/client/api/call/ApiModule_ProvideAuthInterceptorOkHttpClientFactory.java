/*
 * Assembles an OkHttpClient through the module's provideAuthInterceptorOkHttpClient from three
 * inputs, each taken from its own provider on every get(): a CommonHeaderInterceptor, an
 * AuthInterceptor and DebugSettings. The factory keeps only the module and the three providers, so
 * nothing built by one call is reused by the next, and a null client from the module fails at
 * once.
 */
package com.rendania.client.api.call;

import com.rendania.client.ui.debug.DebugSettings;

import okhttp3.OkHttpClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideAuthInterceptorOkHttpClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  private final Factory<CommonHeaderInterceptor> commonHeaderInterceptorProvider;

  private final Factory<AuthInterceptor> authInterceptorProvider;

  private final Factory<DebugSettings> debugSettingsProvider;

  public ApiModule_ProvideAuthInterceptorOkHttpClientFactory(ApiModule module,
      Factory<CommonHeaderInterceptor> commonHeaderInterceptorProvider,
      Factory<AuthInterceptor> authInterceptorProvider,
      Factory<DebugSettings> debugSettingsProvider) {
    this.module = module;
    this.commonHeaderInterceptorProvider = commonHeaderInterceptorProvider;
    this.authInterceptorProvider = authInterceptorProvider;
    this.debugSettingsProvider = debugSettingsProvider;
  }

  @Override
  public OkHttpClient get() {
    // Java evaluates arguments left to right, so the header interceptor is fetched before the auth
    // interceptor and the debug settings; if an earlier provider throws, the later ones are never
    // called and the module never runs.
    return provideAuthInterceptorOkHttpClient(module, commonHeaderInterceptorProvider.get(), authInterceptorProvider.get(), debugSettingsProvider.get());
  }

  public static ApiModule_ProvideAuthInterceptorOkHttpClientFactory create(ApiModule module,
      Factory<CommonHeaderInterceptor> commonHeaderInterceptorProvider,
      Factory<AuthInterceptor> authInterceptorProvider,
      Factory<DebugSettings> debugSettingsProvider) {
    return new ApiModule_ProvideAuthInterceptorOkHttpClientFactory(module, commonHeaderInterceptorProvider, authInterceptorProvider, debugSettingsProvider);
  }

  public static OkHttpClient provideAuthInterceptorOkHttpClient(ApiModule module,
      CommonHeaderInterceptor commonHeaderInterceptor, AuthInterceptor authInterceptor,
      DebugSettings debugSettings) {
    return Preconditions.checkNotNullFromProvides(module.provideAuthInterceptorOkHttpClient(commonHeaderInterceptor, authInterceptor, debugSettings));
  }
}
