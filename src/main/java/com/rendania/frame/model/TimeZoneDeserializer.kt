package com.rendania.frame.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.TimeZone

/**
 * Turns JSON into a TimeZone. It accepts a bare ID string, or an object carrying an "ID" field,
 * and otherwise falls back to the device default.
 */
class TimeZoneDeserializer : JsonDeserializer<TimeZone> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): TimeZone {
        return json?.takeUnless { it.isEmpty() }?.let {
            if (it.isJsonPrimitive) {
                // An unrecognised ID string gives GMT rather than an error.
                TimeZone.getTimeZone(it.asString)
            } else {
                // An object without "ID" gets the default zone.
                val id = it.asJsonObject.get("ID")?.asString
                id?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()
            }
        } ?: TimeZone.getDefault()
    }
}
