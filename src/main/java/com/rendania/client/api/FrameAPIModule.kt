/*
 * Creates the FrameAPI implementation from a caller-supplied Retrofit instance.
 */
package com.rendania.client.api

import retrofit2.Retrofit

class FrameAPIModule {
  fun provideFrameAPI(retrofit: Retrofit): FrameAPI = retrofit.create(FrameAPI::class.java)
}
