/*
 * Turns a configured Retrofit instance into a callable NotificationAPI implementation.
 */
package com.rendania.client.api

import retrofit2.Retrofit

class NotificationAPIModule {

    fun provideNotificationAPI(retrofit: Retrofit): NotificationAPI {
        return retrofit.create(NotificationAPI::class.java)
    }

}
