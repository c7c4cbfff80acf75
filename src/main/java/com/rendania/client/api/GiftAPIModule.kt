/*
 * Turns a configured Retrofit instance into a callable GiftAPI implementation.
 */
package com.rendania.client.api

import retrofit2.Retrofit

class GiftAPIModule {

    fun provideGiftAPI(retrofit: Retrofit): GiftAPI {
        return retrofit.create(GiftAPI::class.java)
    }

}
