/*
 * Dagger factory for NotificationsApi built from two inputs fixed at construction, the module and
 * the Retrofit factory. Every get call pulls a value from retrofitProvider and runs the module's
 * provideNotificationApi on it, and create only forwards to the constructor.
 */
package com.rendania.client.api;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import retrofit2.Retrofit;

/**
 * Builds a NotificationsApi from the Retrofit supplied by retrofitProvider.
 */
public final class NotificationsApiModule_ProvideNotificationApiFactory implements Factory {
  private final NotificationsApiModule module;

  private final Factory<Retrofit> retrofitProvider;

  public NotificationsApiModule_ProvideNotificationApiFactory(NotificationsApiModule module,
      Factory<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NotificationsApi get() {
    return provideNotificationApi(module, retrofitProvider.get());
  }

  public static NotificationsApiModule_ProvideNotificationApiFactory create(
      NotificationsApiModule module, Factory<Retrofit> retrofitProvider) {
    return new NotificationsApiModule_ProvideNotificationApiFactory(module, retrofitProvider);
  }

  public static NotificationsApi provideNotificationApi(NotificationsApiModule instance,
      Retrofit retrofit) {
    // Being static, this runs the module call without a factory instance, and
    // checkNotNullFromProvides throws if the module yields null.
    return Preconditions.checkNotNullFromProvides(instance.provideNotificationApi(retrofit));
  }
}
