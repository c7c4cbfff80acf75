/*
 * Logout result whose JSON success field maps to didLogout, with result given as its JSON root
 * name.
 */
package com.rendania.client.api.model

import com.google.gson.annotations.SerializedName
import com.rendania.frame.model.PushdModel

data class LogoutResponse(
    @SerializedName("success")
    val didLogout: Boolean
) : PushdModel() {
    override fun getJSONRootName() = "result"
}
