/*
 * Supplies an AttachmentAPI by calling the module's provideAttachmentAPI with a Retrofit drawn
 * from retrofitProvider on every get(). The factory holds no result of its own, so each call runs
 * the provider and the module again, and a null from the module is rejected immediately.
 */
package com.rendania.client.api;

import retrofit2.Retrofit;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AttachmentAPIModule_ProvideAttachmentAPIFactory implements Factory<AttachmentAPI> {
  private final AttachmentAPIModule module;

  private final Factory<Retrofit> retrofitProvider;

  public AttachmentAPIModule_ProvideAttachmentAPIFactory(AttachmentAPIModule module,
      Factory<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AttachmentAPI get() {
    // The provider is asked first; if it throws, the module is never called.
    return provideAttachmentAPI(module, retrofitProvider.get());
  }

  public static AttachmentAPIModule_ProvideAttachmentAPIFactory create(AttachmentAPIModule module,
      Factory<Retrofit> retrofitProvider) {
    return new AttachmentAPIModule_ProvideAttachmentAPIFactory(module, retrofitProvider);
  }

  /**
   * Shared by get() and any caller that already holds a Retrofit; both get the same null check.
   */
  public static AttachmentAPI provideAttachmentAPI(AttachmentAPIModule module, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(module.provideAttachmentAPI(retrofit));
  }
}
