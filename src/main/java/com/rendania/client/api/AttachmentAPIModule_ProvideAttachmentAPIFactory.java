package com.rendania.client.api;

import unnamed.Retrofit;
import unnamed.wh6;
import unnamed.z96;

/**
 * Supplies AttachmentAPI, built by the module from a Retrofit instance. This factory keeps no
 * instance between calls.
 */
public final class AttachmentAPIModule_ProvideAttachmentAPIFactory implements wh6<AttachmentAPI> {
  private final AttachmentAPIModule module;

  private final wh6<Retrofit> retrofitProvider;

  public AttachmentAPIModule_ProvideAttachmentAPIFactory(AttachmentAPIModule module,
      wh6<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AttachmentAPI get() {
    // The Retrofit provider is resolved anew on each get() call, before the module method runs.
    return provideAttachmentAPI(module, retrofitProvider.get());
  }

  public static AttachmentAPIModule_ProvideAttachmentAPIFactory create(AttachmentAPIModule module,
      wh6<Retrofit> retrofitProvider) {
    return new AttachmentAPIModule_ProvideAttachmentAPIFactory(module, retrofitProvider);
  }

  public static AttachmentAPI provideAttachmentAPI(AttachmentAPIModule module, Retrofit retrofit) {
    return z96.c(module.provideAttachmentAPI(retrofit));
  }
}
