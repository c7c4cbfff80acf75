/*
 * Draws an indeterminate circular progress spinner centered in a box, with adjustable size, stroke
 * width and color, defaulting to the theme's primary color.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Padding comes before size, so it adds space outside the box: with defaults the spinner is 24dp
 * but takes 28dp of layout.
 */
@Composable
fun AuraProgressIndicator(
  modifier : Modifier = Modifier,
  size : Dp = 24.dp,
  strokeWidth : Dp = 2.dp,
  color : Color = MaterialTheme.colorScheme.primary
) {
  // Padded by 2dp, then sized to [size]
  Box(
    modifier = modifier.padding( 2.dp ).size( size ),
    contentAlignment = Alignment.Center
  ) {
    // Circular indicator filling the box
    CircularProgressIndicator(
      modifier = Modifier
        .fillMaxSize(),
      color = color,
      strokeWidth = strokeWidth
    )
  }
}
