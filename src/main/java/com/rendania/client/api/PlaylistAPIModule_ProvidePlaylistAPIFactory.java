package com.rendania.client.api;

import unnamed.Retrofit;
import unnamed.wh6;
import unnamed.z96;

/**
 * Supplies PlaylistAPI, built by the module from a Retrofit instance. This factory keeps no
 * instance between calls.
 */
public final class PlaylistAPIModule_ProvidePlaylistAPIFactory implements wh6<PlaylistAPI> {
  private final PlaylistAPIModule module;

  private final wh6<Retrofit> retrofitProvider;

  public PlaylistAPIModule_ProvidePlaylistAPIFactory(PlaylistAPIModule module,
      wh6<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PlaylistAPI get() {
    // Each get() resolves the Retrofit provider again before calling the module.
    return providePlaylistAPI(module, retrofitProvider.get());
  }

  public static PlaylistAPIModule_ProvidePlaylistAPIFactory create(PlaylistAPIModule module,
      wh6<Retrofit> retrofitProvider) {
    return new PlaylistAPIModule_ProvidePlaylistAPIFactory(module, retrofitProvider);
  }

  public static PlaylistAPI providePlaylistAPI(PlaylistAPIModule module, Retrofit retrofit) {
    return z96.c(module.providePlaylistAPI(retrofit));
  }
}
