/*
 * Builds the ActivityAPI implementation from a supplied Retrofit instance.
 */
package com.rendania.client.api

import retrofit2.Retrofit

class ActivityAPIModule {

    fun provideActivityAPI(retrofit: Retrofit): ActivityAPI = retrofit.create(ActivityAPI::class.java)
}
