/*
 * Shows a compact warning card with an icon and a single-line message saying Google auto backup is
 * disabled. The message starts with the short string. Once the layout reports that line as
 * ellipsized, the state flips and the expanded string is shown instead, still limited to one line
 * with an ellipsis.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.E
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
fun GoogleAutoAddDisabledBanner() {
    // Remembered across recompositions; it goes back to false only when this composable leaves and
    // re-enters composition.
    var descExpanded by remember { mutableStateOf(false) }

    Card(
        modifier = Modifier.padding(top = 8.dp).E(Alignment.k()),
        shape = RoundedCornerShape(4.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.K())
    ) {
        Row(
            modifier = Modifier.padding(8.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(R.drawable.round_warning_24),
                contentDescription = null,
                modifier = Modifier.size(16.dp)
            )
            // The swap is one-way: if the expanded string also ellipsizes, the descExpanded check
            // keeps it shown rather than switching back.
            Text(
                stringResource(if (descExpanded) R.string.google_auto_backup_disabled_desc_expanded else R.string.google_auto_backup_disabled_desc),
                color = MaterialTheme.colorScheme.A(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bannerTextStyle,
                onTextLayout = {
                    // Switch to the alternate text once the single line gets ellipsized
                    if (!descExpanded && it.isLineEllipsized(0)) {
                        descExpanded = true
                    }
                }
            )
        }
    }
}
