package com.rendania.client.analytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies ClientAnalytics from the given module. Nothing is cached here, so every get() call asks
 * the module again, and a null result fails at once.
 */
public final class ClientAnalyticsModule_ProvidesClientAnalyticsFactory implements Factory<ClientAnalytics> {
  private final ClientAnalyticsModule module;

  public ClientAnalyticsModule_ProvidesClientAnalyticsFactory(ClientAnalyticsModule module) {
    this.module = module;
  }

  @Override
  public ClientAnalytics get() {
    return providesClientAnalytics(module);
  }

  public static ClientAnalyticsModule_ProvidesClientAnalyticsFactory create(
      ClientAnalyticsModule module) {
    return new ClientAnalyticsModule_ProvidesClientAnalyticsFactory(module);
  }

  public static ClientAnalytics providesClientAnalytics(ClientAnalyticsModule module) {
    return Preconditions.checkNotNullFromProvides(module.providesClientAnalytics());
  }
}
