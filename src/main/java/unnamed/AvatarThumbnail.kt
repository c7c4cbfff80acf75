package unnamed

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage

/**
 * A round avatar: the image (any model Glide loads, such as an ImageItem) when there is one,
 * else the icon, else the text (an initial). The ring colour fills the circle behind the text or
 * icon; a border is drawn when asked.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun AvatarThumbnail(
    avatar: Any?,
    includeBorder: Boolean,
    text: String?,
    @DrawableRes iconOverride: Int?,
    ringColor: Color?,
    useAccentStyle: Boolean,
    size: Dp,
) {
    var modifier = Modifier.size(size).clip(CircleShape)
    modifier = if (ringColor != null) modifier.background(ringColor, CircleShape) else modifier
    if (includeBorder) {
        modifier = modifier.border(1.dp, AppTheme.colors.secondaryText, CircleShape)
    }
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        when {
            avatar != null -> GlideImage(
                model = avatar,
                contentDescription = text,
                modifier = Modifier.size(size),
                contentScale = ContentScale.Crop,
            )
            iconOverride != null -> Image(
                painter = painterResource(iconOverride),
                contentDescription = null,
                modifier = Modifier.padding(size / 4),
            )
            text != null -> Text(
                text = text,
                color = if (useAccentStyle) Color.White else AppTheme.colors.primaryText,
                fontSize = (size.value / 2.2f).sp,
            )
        }
    }
}

/** The app's own round mark, at [sizePx] pixels (44 dp when null), in the accent colour. */
@Composable
fun AuraThumbnail(sizePx: Int?) {
    val size = if (sizePx != null) with(LocalDensity.current) { sizePx.toDp() } else 44.dp
    Box(modifier = Modifier.size(size).clip(CircleShape).background(AppTheme.colors.accent, CircleShape))
}
