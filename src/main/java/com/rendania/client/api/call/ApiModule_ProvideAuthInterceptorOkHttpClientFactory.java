package com.rendania.client.api.call;

import com.rendania.client.ui.debug.DebugSettings;

import unnamed.OkHttpClient;
import unnamed.wh6;
import unnamed.z96;

/**
 * Supplies the OkHttpClient that receives both the common-header and the auth interceptor. The
 * no-auth factory yields the same OkHttpClient type, so the wiring at create decides which client
 * a consumer gets.
 */
public final class ApiModule_ProvideAuthInterceptorOkHttpClientFactory implements wh6<OkHttpClient> {
  private final ApiModule module;

  private final wh6<CommonHeaderInterceptor> commonHeaderInterceptorProvider;

  private final wh6<AuthInterceptor> authInterceptorProvider;

  private final wh6<DebugSettings> debugSettingsProvider;

  public ApiModule_ProvideAuthInterceptorOkHttpClientFactory(ApiModule module,
      wh6<CommonHeaderInterceptor> commonHeaderInterceptorProvider,
      wh6<AuthInterceptor> authInterceptorProvider,
      wh6<DebugSettings> debugSettingsProvider) {
    this.module = module;
    this.commonHeaderInterceptorProvider = commonHeaderInterceptorProvider;
    this.authInterceptorProvider = authInterceptorProvider;
    this.debugSettingsProvider = debugSettingsProvider;
  }

  @Override
  public OkHttpClient get() {
    // Java evaluates these arguments left to right. The common-header interceptor is resolved
    // first, then the auth interceptor, then the debug settings, and all three are resolved again
    // on every call.
    return provideAuthInterceptorOkHttpClient(module, commonHeaderInterceptorProvider.get(), authInterceptorProvider.get(), debugSettingsProvider.get());
  }

  public static ApiModule_ProvideAuthInterceptorOkHttpClientFactory create(ApiModule module,
      wh6<CommonHeaderInterceptor> commonHeaderInterceptorProvider,
      wh6<AuthInterceptor> authInterceptorProvider,
      wh6<DebugSettings> debugSettingsProvider) {
    return new ApiModule_ProvideAuthInterceptorOkHttpClientFactory(module, commonHeaderInterceptorProvider, authInterceptorProvider, debugSettingsProvider);
  }

  public static OkHttpClient provideAuthInterceptorOkHttpClient(ApiModule module,
      CommonHeaderInterceptor commonHeaderInterceptor, AuthInterceptor authInterceptor,
      DebugSettings debugSettings) {
    return z96.c(module.provideAuthInterceptorOkHttpClient(commonHeaderInterceptor, authInterceptor, debugSettings));
  }
}
