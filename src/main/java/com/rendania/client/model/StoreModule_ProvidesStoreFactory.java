/*
 * Supplies a Store for dependency injection: get() takes the application Context from its provider
 * and calls StoreModule.providesStore with it. A null result throws instead of being handed to the
 * caller.
 */
package com.rendania.client.model;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StoreModule_ProvidesStoreFactory implements Factory<Store> {
  private final StoreModule module;

  private final Provider<Context> appContextProvider;

  public StoreModule_ProvidesStoreFactory(
      StoreModule module, Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public Store get() {
    // The context is fetched from the provider on every call, and each call goes back to the
    // module.
    return providesStore(module, appContextProvider.get());
  }

  public static StoreModule_ProvidesStoreFactory create(
      StoreModule module, Provider<Context> appContextProvider) {
    return new StoreModule_ProvidesStoreFactory(module, appContextProvider);
  }

  public static Store providesStore(StoreModule instance, Context appContext) {
    // checkNotNullFromProvides throws if the module's providesStore returns null.
    return Preconditions.checkNotNullFromProvides(instance.providesStore(appContext));
  }
}
