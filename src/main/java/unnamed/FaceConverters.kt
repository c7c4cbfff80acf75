package unnamed

import android.graphics.PointF
import android.graphics.Rect
import java.util.Date

/**
 * How a detected face's fields are stored in SQLite: a rectangle as "left,top,right,bottom",
 * landmarks as "x,y" pairs joined by ";", features as comma-separated floats and dates as epoch
 * milliseconds. Null stays null both ways.
 */
class FaceConverters {
    fun fromRect(rect: Rect?): String? =
        rect?.let { "${it.left},${it.top},${it.right},${it.bottom}" }

    fun toRect(value: String?): Rect? =
        value?.split(",")?.map { it.trim().toInt() }?.let { Rect(it[0], it[1], it[2], it[3]) }

    fun fromLandmarks(points: List<PointF>?): String? =
        points?.joinToString(";") { "${it.x},${it.y}" }

    fun toLandmarks(value: String?): List<PointF>? {
        if (value == null) {
            return null
        }
        if (value.isEmpty()) {
            return emptyList()
        }
        return value.split(";").map { pair ->
            val xy = pair.split(",")
            PointF(xy[0].toFloat(), xy[1].toFloat())
        }
    }

    fun fromDate(date: Date?): Long? = date?.time

    fun toDate(millis: Long?): Date? = millis?.let { Date(it) }

    fun fromFeatures(features: List<Float>?): String? = features?.joinToString(",")

    fun toFeatures(value: String?): List<Float>? {
        if (value == null) {
            return null
        }
        if (value.isEmpty()) {
            return emptyList()
        }
        return value.split(",").map { it.toFloat() }
    }
}
