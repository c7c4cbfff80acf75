/*
 * Gson adapter that reads every DisplayableAsset as the concrete Asset class; a null context
 * yields null.
 */
package com.rendania.frame.model

import java.lang.reflect.Type

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

internal class DisplayableAssetDeserializer: JsonDeserializer<DisplayableAsset> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): DisplayableAsset? {
        return context?.deserialize<Asset>(json, Asset::class.java)
    }
}
