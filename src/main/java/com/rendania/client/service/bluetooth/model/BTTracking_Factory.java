/*
 * Supplies BTTracking instances for dependency injection. get asks the held provider for a
 * ClientAnalytics on every call and hands it to newInstance, so each call builds a fresh
 * BTTracking.
 */
package com.rendania.client.service.bluetooth.model;

import com.rendania.client.analytics.ClientAnalytics;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class BTTracking_Factory implements Factory<BTTracking> {
  private final Provider<ClientAnalytics> analyticsProvider;

  public BTTracking_Factory(Provider<ClientAnalytics> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  public static BTTracking_Factory create(Provider<ClientAnalytics> analytics) {
    return new BTTracking_Factory(analytics);
  }
  public static BTTracking newInstance(ClientAnalytics analytics) {
    return new BTTracking(analytics);
  }
  @Override
  public BTTracking get() {
    // Whether the analytics object is shared between instances depends on the provider's own
    // scope, not on this factory.
    return newInstance(analyticsProvider.get());
  }
}
