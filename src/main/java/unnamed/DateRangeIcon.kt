/*
 * Builds a 24x24 filled calendar icon as a Compose ImageVector, exposed as an extension property
 * on EmptyHolder.Marker. The first read builds the vector and stores it in the file-level
 * _DateRange, and later reads return that stored instance. There is no locking, so two first reads
 * at the same time may each build an icon, with the last assignment kept.
 */
package unnamed

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.Dp

@Suppress("ObjectPropertyName")
private var _DateRange: ImageVector? = null

val EmptyHolder.Marker.DateRange: ImageVector
    get() {
        val currentCache = _DateRange
        if (currentCache != null) {
            return currentCache
        }
        val builder = ImageVector.Builder(
            name = "Filled.DateRange",
            defaultWidth = Dp(24.0f),
            defaultHeight = Dp(24.0f),
            viewportWidth = 24.0f,
            viewportHeight = 24.0f,
            autoMirror = false
        )
        val fillType = DefaultFillType
        val fill = SolidColor(Color.Black)
        val strokeLineCap = DefaultStrokeLineCap
        val strokeLineJoin = DefaultStrokeLineJoin
        val pathBuilder = PathBuilder().apply {
            // Three 2x2 squares sit on the row y 11 to 13 at x 7 to 9, 11 to 13 and 15 to 17.
            moveTo(9.0f, 11.0f)
            lineTo(7.0f, 11.0f)
            verticalLineToRelative(2.0f)
            horizontalLineToRelative(2.0f)
            verticalLineToRelative(-2.0f)
            close()
            moveTo(13.0f, 11.0f)
            horizontalLineToRelative(-2.0f)
            verticalLineToRelative(2.0f)
            horizontalLineToRelative(2.0f)
            verticalLineToRelative(-2.0f)
            close()
            moveTo(17.0f, 11.0f)
            horizontalLineToRelative(-2.0f)
            verticalLineToRelative(2.0f)
            horizontalLineToRelative(2.0f)
            verticalLineToRelative(-2.0f)
            close()
            // The outer outline starts at (19,4) and includes two binding tabs reaching up to y 2,
            // at x 16 to 18 and x 6 to 8. It then runs down the left side, across the bottom at y
            // 22 and back up the right side at x 21.
            moveTo(19.0f, 4.0f)
            horizontalLineToRelative(-1.0f)
            lineTo(18.0f, 2.0f)
            horizontalLineToRelative(-2.0f)
            verticalLineToRelative(2.0f)
            lineTo(8.0f, 4.0f)
            lineTo(8.0f, 2.0f)
            lineTo(6.0f, 2.0f)
            verticalLineToRelative(2.0f)
            lineTo(5.0f, 4.0f)
            // The relative curves round each body corner with a radius of about 2, for example
            // from (5,4) to (3.01,6).
            curveToRelative(-1.11f, 0.0f, -1.99f, 0.9f, -1.99f, 2.0f)
            lineTo(3.0f, 20.0f)
            curveToRelative(0.0f, 1.1f, 0.89f, 2.0f, 2.0f, 2.0f)
            horizontalLineToRelative(14.0f)
            curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
            lineTo(21.0f, 6.0f)
            curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
            close()
            // This rectangle, x 5 to 19 and y 9 to 20, is traced in the opposite direction to the
            // outer outline, so under the default non-zero fill rule it becomes a hole.
            moveTo(19.0f, 20.0f)
            lineTo(5.0f, 20.0f)
            lineTo(5.0f, 9.0f)
            horizontalLineToRelative(14.0f)
            verticalLineToRelative(11.0f)
            close()
        }
        // The icon is filled only; stroke is null, so the stroke settings have no visible effect.
        val icon = builder.addPath(
            pathData = pathBuilder.nodes,
            pathFillType = fillType,
            name = "",
            fill = fill,
            fillAlpha = 1f,
            stroke = null,
            strokeAlpha = 1f,
            strokeLineWidth = 1f,
            strokeLineCap = strokeLineCap,
            strokeLineJoin = strokeLineJoin,
            strokeLineMiter = 1f
        ).build()
        _DateRange = icon
        return icon
    }
