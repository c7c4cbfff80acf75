/*
 * Builds the AccountAPI implementation from a supplied Retrofit instance.
 */
package com.rendania.client.api

import retrofit2.Retrofit

class AccountAPIModule {

    fun provideAccountAPI(retrofit: Retrofit): AccountAPI = retrofit.create(AccountAPI::class.java)
}
