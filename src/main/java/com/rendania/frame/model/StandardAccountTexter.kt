/*
 * Represents a texter on a standard account: an optional PhoneNumber and a raw status string,
 * parsed from JSON at construction. getStatus maps the stored string onto the Status enum on each
 * call.
 */
package com.rendania.frame.model

import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable
import java.net.MalformedURLException
import com.google.gson.annotations.SerializedName

class StandardAccountTexter @Throws(MalformedURLException::class, JSONException::class) constructor(jsonObject: JSONObject) : PushdModel(), Serializable {

    @SerializedName("phone_number")
    var phoneNumber: PhoneNumber? = null
        private set

    /**
     * Keeping the raw string means unrecognised server values are preserved instead of being
     * rejected.
     */
    @SerializedName("status")
    var statusValue: String? = null
        private set

    init {
        parse(jsonObject)
    }

    override fun getJSONRootName(): String? {
        return null
    }

    /**
     * Does a linear match on each value string, and returns null when the status is absent or
     * unknown, for example "paused".
     */
    fun getStatus(): Status? = Status.entries.firstOrNull { it.value == statusValue }

    enum class Status(val value: String) {
        PENDING("pending"),
        VERIFIED("verified"),
        ACTIVE("active"),
        MESSAGING_OPT_OUT("messaging_opt_out"),
        DISABLED("disabled")
    }

    @Throws(MalformedURLException::class, JSONException::class)
    override fun parse(jsonObject: JSONObject) {
        super.parse(jsonObject)

        // org.json returns null here when the key is missing or not an object, which leaves
        // phoneNumber null.
        val phoneNumberJson = jsonObject.optJSONObject("phone_number")
        phoneNumber = phoneNumberJson?.let { PhoneNumber(it) }
        statusValue = optString(jsonObject, "status")
    }
}
