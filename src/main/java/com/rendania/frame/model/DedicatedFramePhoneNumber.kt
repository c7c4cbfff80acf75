/*
 * Pairs a frame id with a phone number, both read from one JSON object while the object is built.
 * The init block calls parse, which runs the base parse, then reads frame_id and builds a
 * PhoneNumber only when phone_number holds a JSON object, leaving it null otherwise.
 */
package com.rendania.frame.model

import java.io.Serializable
import java.net.MalformedURLException
import java.util.UUID

import org.json.JSONException
import org.json.JSONObject

import com.google.gson.annotations.SerializedName

class DedicatedFramePhoneNumber @Throws(MalformedURLException::class, JSONException::class) constructor(
    jsonObject: JSONObject
) : PushdModel(), Serializable {

    @SerializedName("frame_id")
    var frameId: UUID? = null
        private set

    @SerializedName("phone_number")
    var phoneNumber: PhoneNumber? = null
        private set

    /**
     * Must stay below the property declarations, since their null initializers run in source order
     * and would overwrite the parsed values.
     */
    init {
        parse(jsonObject)
    }

    override fun getJSONRootName(): String? = null

    @Throws(MalformedURLException::class, JSONException::class)
    override fun parse(jsonObject: JSONObject) {
        super.parse(jsonObject)
        frameId = PushdModel.optUUID(jsonObject, "frame_id")
        phoneNumber = jsonObject.optJSONObject("phone_number")?.let { PhoneNumber(it) }
    }

}
