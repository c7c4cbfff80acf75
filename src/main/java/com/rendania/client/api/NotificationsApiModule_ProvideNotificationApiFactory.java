package com.rendania.client.api;

import unnamed.f74;
import unnamed.sc4;
import unnamed.vm4;

/**
 * Builds a NotificationsApi from the vm4 supplied by retrofitProvider.
 */
public final class NotificationsApiModule_ProvideNotificationApiFactory implements sc4 {
  private final NotificationsApiModule module;

  private final sc4<vm4> retrofitProvider;

  public NotificationsApiModule_ProvideNotificationApiFactory(NotificationsApiModule module,
      sc4<vm4> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NotificationsApi get() {
    // Nothing is cached here: every get asks the provider again and calls the module.
    return provideNotificationApi(module, retrofitProvider.get());
  }

  public static NotificationsApiModule_ProvideNotificationApiFactory create(
      NotificationsApiModule module, sc4<vm4> retrofitProvider) {
    return new NotificationsApiModule_ProvideNotificationApiFactory(module, retrofitProvider);
  }

  public static NotificationsApi provideNotificationApi(NotificationsApiModule instance,
      vm4 retrofit) {
    return f74.c(instance.provideNotificationApi(retrofit));
  }
}
