/*
 * Builds the 24 by 24 dp filled back-arrow vector on the first read of the property and keeps it
 * in a file-level variable, so later reads return that same ImageVector.
 */
package unnamed

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.material.icons.Icons

/**
 * Null until the first read of ArrowBack, then set to the built vector and never cleared.
 */
private var cachedArrowBack: ImageVector? = null

val Icons.AutoMirrored.Filled.ArrowBack: ImageVector
    get() {
        cachedArrowBack?.let {
            return it
        }
        // autoMirror set to true lets the icon flip in right-to-left layouts.
        return ImageVector.Builder(
            name = "AutoMirrored.Filled.ArrowBack",
            defaultWidth = 24.0f.dp,
            defaultHeight = 24.0f.dp,
            viewportWidth = 24.0f,
            viewportHeight = 24.0f,
            autoMirror = true,
            )
                .addPath(
                    pathData = PathBuilder().run {
                        // Traces in viewport units a shaft from x 20 to 7.83 between y 11 and 13,
                        // joined to two diagonals that meet at the tip (4, 12); close() returns to
                        // the start (20, 11).
                        moveTo(20.0f, 11.0f)
                        horizontalLineTo(7.83f)
                        lineToRelative(5.59f, -5.59f)
                        lineTo(12.0f, 4.0f)
                        lineToRelative(-8.0f, 8.0f)
                        lineToRelative(8.0f, 8.0f)
                        lineToRelative(1.41f, -1.41f)
                        lineTo(7.83f, 13.0f)
                        horizontalLineTo(20.0f)
                        verticalLineToRelative(-2.0f)
                        close()
                        // nodes passes the recorded path commands to addPath.
                        nodes
                    },
                    pathFillType = DefaultFillType,
                    name = "",
                    fill = SolidColor(Color.Black),
                    fillAlpha = 1.0f,
                    stroke = null,
                    strokeAlpha = 1.0f,
                    strokeLineWidth = 1.0f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Bevel,
                    strokeLineMiter = 1.0f,
                    )
                .build()
        .also { cachedArrowBack = it }
    }
