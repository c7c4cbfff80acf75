package com.rendania.client.api;

import unnamed.Retrofit;
import unnamed.wh6;
import unnamed.z96;

/**
 * Supplies AssetAPI, built by the module from a Retrofit instance. Nothing is held between calls.
 */
public final class AssetAPIModule_ProvideAssetAPIFactory implements wh6<AssetAPI> {
  private final AssetAPIModule module;

  private final wh6<Retrofit> retrofitProvider;

  public AssetAPIModule_ProvideAssetAPIFactory(AssetAPIModule module,
      wh6<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AssetAPI get() {
    // Each get() resolves the Retrofit provider again before calling the module.
    return provideAssetAPI(module, retrofitProvider.get());
  }

  public static AssetAPIModule_ProvideAssetAPIFactory create(AssetAPIModule module,
      wh6<Retrofit> retrofitProvider) {
    return new AssetAPIModule_ProvideAssetAPIFactory(module, retrofitProvider);
  }

  public static AssetAPI provideAssetAPI(AssetAPIModule module, Retrofit retrofit) {
    return z96.c(module.provideAssetAPI(retrofit));
  }
}
