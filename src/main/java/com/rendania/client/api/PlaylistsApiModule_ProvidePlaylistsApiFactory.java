package com.rendania.client.api;

import unnamed.f74;
import unnamed.sc4;
import unnamed.vm4;

/**
 * Builds a PlaylistsApi from the vm4 supplied by retrofitProvider.
 */
public final class PlaylistsApiModule_ProvidePlaylistsApiFactory implements sc4 {
  private final PlaylistsApiModule module;

  private final sc4<vm4> retrofitProvider;

  public PlaylistsApiModule_ProvidePlaylistsApiFactory(PlaylistsApiModule module,
      sc4<vm4> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PlaylistsApi get() {
    // Nothing is cached here: every get asks the provider again and calls the module.
    return providePlaylistsApi(module, retrofitProvider.get());
  }

  public static PlaylistsApiModule_ProvidePlaylistsApiFactory create(PlaylistsApiModule module,
      sc4<vm4> retrofitProvider) {
    return new PlaylistsApiModule_ProvidePlaylistsApiFactory(module, retrofitProvider);
  }

  public static PlaylistsApi providePlaylistsApi(PlaylistsApiModule instance, vm4 retrofit) {
    return f74.c(instance.providePlaylistsApi(retrofit));
  }
}
