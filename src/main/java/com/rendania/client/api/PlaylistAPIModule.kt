/*
 * Turns a configured Retrofit instance into a callable PlaylistAPI implementation.
 */
package com.rendania.client.api

import retrofit2.Retrofit

class PlaylistAPIModule {

    fun providePlaylistAPI(retrofit: Retrofit): PlaylistAPI {
        return retrofit.create(PlaylistAPI::class.java)
    }

}
