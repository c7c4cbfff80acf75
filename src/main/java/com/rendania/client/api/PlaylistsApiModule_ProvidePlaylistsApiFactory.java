/*
 * Dagger factory for PlaylistsApi: get takes a Retrofit from retrofitProvider each time and passes
 * it through the static providePlaylistsApi to the module, keeping nothing between calls. create
 * wraps the constructor.
 */
package com.rendania.client.api;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import retrofit2.Retrofit;

/**
 * Builds a PlaylistsApi from the Retrofit supplied by retrofitProvider.
 */
public final class PlaylistsApiModule_ProvidePlaylistsApiFactory implements Factory {
  private final PlaylistsApiModule module;

  private final Factory<Retrofit> retrofitProvider;

  public PlaylistsApiModule_ProvidePlaylistsApiFactory(PlaylistsApiModule module,
      Factory<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PlaylistsApi get() {
    return providePlaylistsApi(module, retrofitProvider.get());
  }

  public static PlaylistsApiModule_ProvidePlaylistsApiFactory create(PlaylistsApiModule module,
      Factory<Retrofit> retrofitProvider) {
    return new PlaylistsApiModule_ProvidePlaylistsApiFactory(module, retrofitProvider);
  }

  public static PlaylistsApi providePlaylistsApi(PlaylistsApiModule instance, Retrofit retrofit) {
    // If the module's providePlaylistsApi returns null, checkNotNullFromProvides throws, so get
    // never hands out null.
    return Preconditions.checkNotNullFromProvides(instance.providePlaylistsApi(retrofit));
  }
}
