/*
 * Turns a Retrofit into an AssetAPI through the module's provideAssetAPI, getting the Retrofit
 * from retrofitProvider each time get() runs. The factory keeps only the module and the provider,
 * so nothing from earlier calls is reused.
 */
package com.rendania.client.api;

import retrofit2.Retrofit;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AssetAPIModule_ProvideAssetAPIFactory implements Factory<AssetAPI> {
  private final AssetAPIModule module;

  private final Factory<Retrofit> retrofitProvider;

  public AssetAPIModule_ProvideAssetAPIFactory(AssetAPIModule module,
      Factory<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AssetAPI get() {
    // Both get() and direct callers go through provideAssetAPI, so the null check cannot be
    // skipped.
    return provideAssetAPI(module, retrofitProvider.get());
  }

  public static AssetAPIModule_ProvideAssetAPIFactory create(AssetAPIModule module,
      Factory<Retrofit> retrofitProvider) {
    return new AssetAPIModule_ProvideAssetAPIFactory(module, retrofitProvider);
  }

  /**
   * The module's result is checked and a null fails at once.
   */
  public static AssetAPI provideAssetAPI(AssetAPIModule module, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(module.provideAssetAPI(retrofit));
  }
}
