/*
 * Builds the ContributorAPI implementation from whatever Retrofit instance the caller supplies.
 */
package com.rendania.client.api

import retrofit2.Retrofit

class ContributorAPIModule {
    fun provideContributorAPI(retrofit: Retrofit): ContributorAPI {
        return retrofit.create(ContributorAPI::class.java)
    }
}
