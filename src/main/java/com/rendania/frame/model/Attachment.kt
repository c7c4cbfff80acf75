/*
 * Model for an attachment record linked to a frame and an asset, filled either from a JSONObject
 * by parse or by Gson through the SerializedName keys. The JSONObject constructor delegates to the
 * empty constructor and then parses, so each property is set from its own key after the base
 * parse. Setters are private, so code outside the class cannot change a field after parsing.
 */
package com.rendania.frame.model

import java.io.Serializable
import java.net.MalformedURLException
import java.util.Date
import java.util.UUID

import org.json.JSONException
import org.json.JSONObject

import com.google.gson.annotations.SerializedName

class Attachment() : PushdModel(), Serializable {

    @SerializedName("type")
    var type: String? = null
        private set

    @SerializedName("data")
    var data: String? = null
        private set

    @SerializedName("frame_id")
    var frameId: UUID? = null
        private set

    @SerializedName("asset_id")
    var assetId: UUID? = null
        private set

    @SerializedName("created_at")
    var createdAt: Date? = null
        private set

    @SerializedName("updated_at")
    var updatedAt: Date? = null
        private set

    /**
     * A MalformedURLException or JSONException thrown by parse escapes the constructor, so no
     * object is produced.
     */
    @Throws(MalformedURLException::class, JSONException::class)
    constructor(jsonObject: JSONObject) : this() {
        parse(jsonObject)
    }

    override fun getJSONRootName(): String? = null

    @Throws(MalformedURLException::class, JSONException::class)
    override fun parse(jsonObject: JSONObject) {
        super.parse(jsonObject)
        type = PushdModel.optString(jsonObject, "type")
        data = PushdModel.optString(jsonObject, "data")
        frameId = PushdModel.optUUID(jsonObject, "frame_id")
        assetId = PushdModel.optUUID(jsonObject, "asset_id")
        createdAt = PushdModel.parseDate(jsonObject, "created_at")
        updatedAt = PushdModel.parseDate(jsonObject, "updated_at")
    }

    /**
     * Lists only this class's fields, not any state held by PushdModel.
     */
    override fun toString(): String {
        return "Attachment(type=$type, data=$data, frameId=$frameId, assetId=$assetId, createdAt=$createdAt, " +
                "updatedAt=$updatedAt)"
    }

    companion object {
        /**
         * Compare against type to recognise a caption attachment.
         */
        const val TYPE_CAPTION = "caption"
    }
}
