/*
 * Models a latitude/longitude pair that can be passed through Android Parcels and Java
 * serialization. It can also be built from the API's two-element JSON array through a Gson
 * deserializer, and converted into an Android Location. The parcel write and read order must stay
 * in step.
 */
package com.rendania.frame.model

import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import com.google.gson.JsonDeserializer

data class LatLng(val lat: Double, val lng: Double): Parcelable, Serializable {
    override fun describeContents() = 0

    /**
     * Latitude is written before longitude, and createFromParcel reads them back in that same
     * order, so the two must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(lat)
        out.writeDouble(lng)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LatLng> = object : Parcelable.Creator<LatLng> {
            // Kotlin evaluates arguments left to right, so the first readDouble becomes lat and
            // the second becomes lng.
            override fun createFromParcel(source: Parcel): LatLng = LatLng(source.readDouble(), source.readDouble())
            override fun newArray(size: Int): Array<LatLng?> = arrayOfNulls(size)
        }

        /**
         * Translate the API's nested array format into our LatLng class.
         */
        fun apiDeserializer(): JsonDeserializer<LatLng?> {
            // A null element yields null, and element 0 is taken as lat and element 1 as lng, so
            // [51.5, -0.1] becomes LatLng(51.5, -0.1).
            return JsonDeserializer { json, typeOfT, context ->
                json?.asJsonArray?.let {
                    LatLng(it[0].asDouble, it[1].asDouble)
                }
            }
        }

        fun LatLng.toAndroidLocation(): Location {
            // Only latitude and longitude are set, and every other Location field keeps its
            // default.
            return Location("pushd").also {
                it.latitude = lat
                it.longitude = lng
            }
        }
    }
}
