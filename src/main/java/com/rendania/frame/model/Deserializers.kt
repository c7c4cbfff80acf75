/*
 * Extension helpers for configuring Gson: one set of type adapters for API responses, a smaller
 * set for locally stored data, and an empty-object test used by the URL adapter.
 */
package com.rendania.frame.model

import java.util.Calendar
import java.util.TimeZone

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement

/**
 * True only for a non-null JSON object with no entries; null, arrays and primitives give false.
 */
fun JsonElement?.isEmpty(): Boolean =
    this != null && isJsonObject && asJsonObject?.entrySet()?.isEmpty() == true

fun GsonBuilder.registerApiDeserializers(): GsonBuilder = apply {
    registerTypeAdapter(LatLng::class.java, LatLng.apiDeserializer())
    registerTypeAdapter(TimeZone::class.java, TimeZoneDeserializer())
    registerTypeAdapter(Calendar::class.java, DateToCalendarDeserializer())
    registerTypeAdapter(Playlist.Collection::class.java, CollectionDeserializer())
    registerTypeAdapter(DisplayableAsset::class.java, DisplayableAssetDeserializer())
}

/**
 * Leaves out the LatLng and Calendar adapters, so those types are not handled by custom adapters
 * here.
 */
fun GsonBuilder.registerLocalDeserializers(): GsonBuilder = apply {
    registerTypeAdapter(TimeZone::class.java, TimeZoneDeserializer())
    registerTypeAdapter(Playlist.Collection::class.java, CollectionDeserializer())
    registerTypeAdapter(DisplayableAsset::class.java, DisplayableAssetDeserializer())
}
