package com.rendania.client.api;

import unnamed.Retrofit;
import unnamed.wh6;
import unnamed.z96;

/**
 * Supplies NotificationAPI, built by the module from a Retrofit instance. This factory keeps no
 * instance between calls.
 */
public final class NotificationAPIModule_ProvideNotificationAPIFactory implements wh6<NotificationAPI> {
  private final NotificationAPIModule module;

  private final wh6<Retrofit> retrofitProvider;

  public NotificationAPIModule_ProvideNotificationAPIFactory(NotificationAPIModule module,
      wh6<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NotificationAPI get() {
    return provideNotificationAPI(module, retrofitProvider.get());
  }

  public static NotificationAPIModule_ProvideNotificationAPIFactory create(
      NotificationAPIModule module, wh6<Retrofit> retrofitProvider) {
    return new NotificationAPIModule_ProvideNotificationAPIFactory(module, retrofitProvider);
  }

  /**
   * Static entry point for a caller that already holds a Retrofit, so no provider is needed.
   */
  public static NotificationAPI provideNotificationAPI(NotificationAPIModule module,
      Retrofit retrofit) {
    return z96.c(module.provideNotificationAPI(retrofit));
  }
}
