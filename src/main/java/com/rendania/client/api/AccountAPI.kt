/*
 * Declares Retrofit endpoints that delete the account and opt out of in-app promotions.
 */
package com.rendania.client.api

import retrofit2.http.DELETE
import retrofit2.http.POST

interface AccountAPI {

    @DELETE("/v5/account/delete")
    suspend fun deleteAccount()

    @POST("/v5/account/in_app_promo_opt_out.json")
    suspend fun inAppPromoOptOut()
}
