package com.rendania.client.model.results

import com.rendania.frame.model.PushdModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import org.json.JSONObject

/**
 * The result of a logout call. Provides a boolean that indicates whether the logout was successful.
 */
class LogoutResult(): PushdModel(), Serializable {

    /**
     * The root JSON-serialized field. Mapped to the "result" key.
     * @return The "result" string.
     */
    override fun getJSONRootName(): String = "result"

    /**
     * The result of the logout.
     */
    @field:SerializedName("success")
    var didLogOut: Boolean = false
        private set

    /**
     * Custom JSON parsing for LogoutResult. Unwraps the root object if present,
     * then reads the "success" key.
     * @param json The json to parse for the logout result.
     */
    override fun parse(json: JSONObject?) {
        super.parse(json)

        // Accepts both a body wrapped in a "result" object and a bare object; a null body leaves
        // didLogOut false.
        var jsonObject = json

        // The "success" key is still required afterwards: getBoolean throws if it is missing or
        // not a boolean.
        if (jsonObject != null && jsonObject.has(getJSONRootName())) {
            jsonObject = jsonObject.getJSONObject(getJSONRootName())
        }

        // Parse the logout value.
        didLogOut = jsonObject?.getBoolean("success") ?: false
    }
}
