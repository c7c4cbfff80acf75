/*
 * Holds a phone number as its raw digits and its display form, both read from a JSON object when
 * constructed. The @SerializedName keys match the ones parse reads, so Gson maps the same JSON
 * shape onto the same fields.
 */
package com.rendania.frame.model

import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable
import java.net.MalformedURLException
import com.google.gson.annotations.SerializedName

class PhoneNumber @Throws(MalformedURLException::class, JSONException::class) constructor(jsonObject: JSONObject) : PushdModel(), Serializable {
    @SerializedName("digits")
    var digits: String? = null
        private set
    @SerializedName("formatted")
    var formatted: String? = null
        private set

    /**
     * Parsing runs during construction, so any exceptions it throws abort creating the instance.
     */
    init {
        parse(jsonObject)
    }

    /**
     * The given object is read directly, with no wrapping key.
     */
    override fun getJSONRootName(): String? {
        return null
    }

    @Throws(MalformedURLException::class, JSONException::class)
    override fun parse(jsonObject: JSONObject) {
        super.parse(jsonObject)

        digits = optString(jsonObject, "digits")
        formatted = optString(jsonObject, "formatted")
    }
}
