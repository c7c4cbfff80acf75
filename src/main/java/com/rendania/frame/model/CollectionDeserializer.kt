/*
 * Gson adapter that reads a JSON array of playlists into a Playlist.Collection. A null element, a
 * null context or a null result gives an empty collection, while a non-array element throws from
 * asJsonArray.
 */
package com.rendania.frame.model

import java.lang.reflect.Type

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

internal class CollectionDeserializer : JsonDeserializer<Playlist.Collection> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Playlist.Collection {
        // TypeToken keeps the ArrayList<Playlist> type argument, which erasure would otherwise
        // drop.
        val listType = object : TypeToken<ArrayList<Playlist>>() {}.type
        return Playlist.Collection(context?.deserialize<ArrayList<Playlist>>(json?.asJsonArray, listType) ?: emptyList())
    }

}
