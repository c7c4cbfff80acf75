package com.rendania.client.api

import retrofit2.Retrofit

class AssetAPIModule {

    /**
     * Each call builds a new proxy bound to the given Retrofit instance's base URL.
     */
    fun provideAssetAPI(retrofit: Retrofit): AssetAPI = retrofit.create(AssetAPI::class.java)
}
