/*
 * Builds the AttachmentAPI implementation from a supplied Retrofit instance.
 */
package com.rendania.client.api

import retrofit2.Retrofit

class AttachmentAPIModule {

    fun provideAttachmentAPI(retrofit: Retrofit): AttachmentAPI {
        return retrofit.create(AttachmentAPI::class.java)
    }
}
