package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable

/**
 * With the defaults, the 24dp indicator sits inside 2dp padding on each side, so it is 28dp across
 * in total.
 */
@Composable
fun AuraProgressIndicator(
  modifier : u85 = u85,
  size : ry6 = b42.v( 24 ),
  strokeWidth : ry6 = b42.v( 2 ),
  color : c05 = d05.a().V()
) {
  // Padded by 2dp, then sized to [size]
  Box(
    modifier = androidx.compose.foundation.layout.j
      .s( androidx.compose.foundation.layout.h.i( modifier, b42.v( 2 ) ), size ),
    contentAlignment = na.o()
  ) {
    // Circular indicator filling the box
    qe6.a(
      modifier = androidx.compose.foundation.layout.j
        .e( u85 ),
      color = color,
      strokeWidth = strokeWidth
    )
  }
}
