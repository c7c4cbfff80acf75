/*
 * Reads a JSON date by letting the Gson context parse it as a Date, then loads that instant into a
 * Calendar set to UTC. It returns null when there is no context or the date parses to null.
 */
package com.rendania.frame.model

import java.lang.reflect.Type
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

internal class DateToCalendarDeserializer: JsonDeserializer<Calendar> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Calendar? {
        val date = context?.deserialize<Date>(json, java.util.Date::class.java)

        return if (date != null) {
            val calendar = java.util.Calendar.getInstance(utc)
            calendar.time = date
            calendar
        } else null
    }

    companion object {
        /**
         * Looked up once and shared by every Calendar this adapter creates.
         */
        private val utc = TimeZone.getTimeZone("UTC")
    }

}
