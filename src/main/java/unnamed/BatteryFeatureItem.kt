/*
 * Lays out one feature as an icon beside a title, with a description under the title.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

/** A feature row: icon, title and description; a feature that is not enabled is dimmed. */
@Composable
fun BatteryFeatureItem(
    icon: Painter,
    title: String,
    description: String,
    isEnabled: Boolean,
) {
    // The alpha dims the whole row, icon and both texts, to half when the feature is disabled,
    // rather than hiding it.
    Row(
        modifier = Modifier.alpha(if (isEnabled) 1f else 0.5f),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // With no content description, accessibility services skip the icon and read the title and
        // description instead.
        Icon(icon, contentDescription = null)
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(title, style = MaterialTheme.typography.titleSmall)
            // The smaller body style and the variant colour make the description read as secondary
            // to the title.
            Text(description, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
