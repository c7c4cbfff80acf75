package com.rendania.frame.model

import java.lang.reflect.Type
import java.net.URL

import unnamed.DeviceType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

/**
 * The portrait counterpart of LandscapeImageURLDeserializer: the same sizes, turned upright.
 */
class PortraitImageURLDeserializer : JsonDeserializer<URL>, JsonSerializer<URL> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): URL? {
        if (json.isEmpty()) return null
        val url = try {
            context?.deserialize<URL?>(json, URL::class.java)
        } catch (e: Exception) {
            return null
        }
        val (width, height) = when {
            DeviceType.isTablet -> 1200 to 1920
            DeviceType.isSmallTablet -> 1200 to 1600
            else -> 1536 to 2048
        }
        return Asset.appendSizeParams(width, height, url)
    }

    override fun serialize(src: URL?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement = context?.serialize(src) ?: JsonNull.INSTANCE
}
