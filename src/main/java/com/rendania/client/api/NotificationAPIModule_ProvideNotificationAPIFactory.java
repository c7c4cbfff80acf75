/*
 * Yields a NotificationAPI built by the module's provideNotificationAPI from a Retrofit that
 * retrofitProvider returns on each get(). Only the module and provider are held, so no result is
 * reused across calls, and the static method guarantees a null from the module fails right away
 * instead of reaching the caller.
 */
package com.rendania.client.api;

import retrofit2.Retrofit;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NotificationAPIModule_ProvideNotificationAPIFactory implements Factory<NotificationAPI> {
  private final NotificationAPIModule module;

  private final Factory<Retrofit> retrofitProvider;

  public NotificationAPIModule_ProvideNotificationAPIFactory(NotificationAPIModule module,
      Factory<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NotificationAPI get() {
    // The provider is queried first, then the Retrofit is passed on; the module never runs if the
    // provider throws.
    return provideNotificationAPI(module, retrofitProvider.get());
  }

  public static NotificationAPIModule_ProvideNotificationAPIFactory create(
      NotificationAPIModule module, Factory<Retrofit> retrofitProvider) {
    return new NotificationAPIModule_ProvideNotificationAPIFactory(module, retrofitProvider);
  }

  /**
   * Also usable directly with a Retrofit already in hand, keeping the same null check.
   */
  public static NotificationAPI provideNotificationAPI(NotificationAPIModule module,
      Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(module.provideNotificationAPI(retrofit));
  }
}
