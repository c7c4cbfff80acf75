/*
 * Builds an AccountAPI by passing a Retrofit, fetched from retrofitProvider on every get(), to the
 * module's provideAccountAPI. Nothing is stored, so each get() repeats both steps and returns
 * whatever the module yields for that Retrofit.
 */
package com.rendania.client.api;

import retrofit2.Retrofit;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AccountAPIModule_ProvideAccountAPIFactory implements Factory<AccountAPI> {
  private final AccountAPIModule module;

  private final Factory<Retrofit> retrofitProvider;

  public AccountAPIModule_ProvideAccountAPIFactory(AccountAPIModule module,
      Factory<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AccountAPI get() {
    // The Retrofit is fetched first; if the module then returns null, provideAccountAPI below
    // fails at once instead of handing null back.
    return provideAccountAPI(module, retrofitProvider.get());
  }

  public static AccountAPIModule_ProvideAccountAPIFactory create(AccountAPIModule module,
      Factory<Retrofit> retrofitProvider) {
    return new AccountAPIModule_ProvideAccountAPIFactory(module, retrofitProvider);
  }

  /**
   * Can be called without a factory instance when a Retrofit is already at hand; the null check
   * still applies.
   */
  public static AccountAPI provideAccountAPI(AccountAPIModule module, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(module.provideAccountAPI(retrofit));
  }
}
