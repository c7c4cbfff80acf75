package com.rendania.client.model;

import android.content.Context;

import unnamed.IdentifierSource;
import unnamed.StringUtils4;

/**
 * Provider that asks StoreModule for a Store with the application Context.
 */
public final class StoreModule_ProvidesStoreFactory implements IdentifierSource<Store> {
  private final StoreModule module;

  private final IdentifierSource<Context> appContextProvider;

  public StoreModule_ProvidesStoreFactory(
      StoreModule module, IdentifierSource<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public Store get() {
    // Every get() calls the module again. No caching happens in this class.
    return providesStore(module, appContextProvider.get());
  }

  public static StoreModule_ProvidesStoreFactory create(
      StoreModule module, IdentifierSource<Context> appContextProvider) {
    return new StoreModule_ProvidesStoreFactory(module, appContextProvider);
  }

  public static Store providesStore(StoreModule instance, Context appContext) {
    return StringUtils4.checkNotNull(instance.providesStore(appContext));
  }
}
