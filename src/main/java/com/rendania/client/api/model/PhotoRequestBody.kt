/*
 * Request body that sends the message text as text and an optional recipient as user_id.
 */
package com.rendania.client.api.model

import com.google.gson.annotations.SerializedName

data class PhotoRequestBody(
    @SerializedName("text")
    val messageText: String,

    @SerializedName("user_id")
    val recipientId: String?
)
