package com.rendania.client.api;

import unnamed.Retrofit;
import unnamed.wh6;
import unnamed.z96;

/**
 * Supplies AccountAPI, built by the module from a Retrofit instance. This factory keeps no
 * instance between calls.
 */
public final class AccountAPIModule_ProvideAccountAPIFactory implements wh6<AccountAPI> {
  private final AccountAPIModule module;

  private final wh6<Retrofit> retrofitProvider;

  public AccountAPIModule_ProvideAccountAPIFactory(AccountAPIModule module,
      wh6<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AccountAPI get() {
    // The Retrofit provider is resolved on every get() call, before the module method runs.
    return provideAccountAPI(module, retrofitProvider.get());
  }

  public static AccountAPIModule_ProvideAccountAPIFactory create(AccountAPIModule module,
      wh6<Retrofit> retrofitProvider) {
    return new AccountAPIModule_ProvideAccountAPIFactory(module, retrofitProvider);
  }

  public static AccountAPI provideAccountAPI(AccountAPIModule module, Retrofit retrofit) {
    return z96.c(module.provideAccountAPI(retrofit));
  }
}
