/*
 * Gson adapter for image URLs. On reading, an empty JSON object or a URL that fails to parse
 * becomes null; otherwise the URL and the width and height from size() go to
 * Asset.appendSizeParams. Writing hands the URL back to the context unchanged, or gives JsonNull
 * when there is no context. Subclasses can override size().
 */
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

open class LandscapeImageURLDeserializer : JsonDeserializer<URL>, JsonSerializer<URL> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): URL? {
        if (json.isEmpty()) return null
        val url = try {
            context?.deserialize<URL?>(json, URL::class.java)
        } catch (e: Exception) {
            return null
        }
        val (width, height) = size()
        return Asset.appendSizeParams(width, height, url)
    }

    /**
     * isTablet is checked before isSmallTablet, so a device reporting both gets 1920 to 1200;
     * every other device gets 2048 to 1536.
     */
    protected open fun size(): Pair<Int, Int> = when {
        DeviceType.isTablet -> 1920 to 1200
        DeviceType.isSmallTablet -> 1600 to 1200
        else -> 2048 to 1536
    }

    override fun serialize(src: URL?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement = context?.serialize(src) ?: JsonNull.INSTANCE

}
