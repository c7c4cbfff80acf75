/*
 * Builds the TextToFrameAPI implementation from a caller-supplied Retrofit instance.
 */
package com.rendania.client.api

import retrofit2.Retrofit

class TextToFrameAPIModule {
    fun provideTextToFrameAPI(retrofit: Retrofit): TextToFrameAPI =
            retrofit.create(TextToFrameAPI::class.java)
}
