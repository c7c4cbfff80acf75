package com.rendania.client.analytics;

import unnamed.wh6;
import unnamed.z96;

/**
 * Supplies ClientAnalytics from the given module. Nothing is cached here, so every get() call asks
 * the module again, and the result passes through z96.c.
 */
public final class ClientAnalyticsModule_ProvidesClientAnalyticsFactory implements wh6<ClientAnalytics> {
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
    return z96.c(module.providesClientAnalytics());
  }
}
