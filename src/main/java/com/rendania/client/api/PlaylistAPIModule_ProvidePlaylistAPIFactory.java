/*
 * Produces a PlaylistAPI by giving the module's providePlaylistAPI a Retrofit obtained from
 * retrofitProvider each time get() runs. Nothing is cached, so every call goes through the
 * provider and the module afresh.
 */
package com.rendania.client.api;

import retrofit2.Retrofit;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PlaylistAPIModule_ProvidePlaylistAPIFactory implements Factory<PlaylistAPI> {
  private final PlaylistAPIModule module;

  private final Factory<Retrofit> retrofitProvider;

  public PlaylistAPIModule_ProvidePlaylistAPIFactory(PlaylistAPIModule module,
      Factory<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PlaylistAPI get() {
    // Delegates to the static method so get() and direct callers share one null check.
    return providePlaylistAPI(module, retrofitProvider.get());
  }

  public static PlaylistAPIModule_ProvidePlaylistAPIFactory create(PlaylistAPIModule module,
      Factory<Retrofit> retrofitProvider) {
    return new PlaylistAPIModule_ProvidePlaylistAPIFactory(module, retrofitProvider);
  }

  /**
   * If the module returns null, this fails at once instead of returning null to the caller.
   */
  public static PlaylistAPI providePlaylistAPI(PlaylistAPIModule module, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(module.providePlaylistAPI(retrofit));
  }
}
