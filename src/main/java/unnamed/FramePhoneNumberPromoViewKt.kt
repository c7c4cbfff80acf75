/*
 * Puts a tappable promo card into an existing ComposeView. setupFramePhoneNumberPromoView sets the
 * view's content to ContentView inside AppTheme, and a tap anywhere on the card's row calls the
 * supplied callback. The card is a full-width outlined Surface holding an info icon, an
 * HTML-formatted note and a trailing arrow in one vertically centred row. Calling setup again
 * replaces the earlier content.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rendania.client.R

@Composable
private fun ContentView(onTap: (() -> Unit)) {
    Surface(
        modifier =
            Modifier
                .padding(horizontal = Dimens.horizontalMargin)
                .padding(bottom = 8.dp)
                .fillMaxWidth(),
        shape = RoundedCornerShape(4.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
    ) {
        // clickable comes before padding, so the touch target and ripple cover the padded area
        // too, not only the inner content.
        Row(
            modifier =
                Modifier
                    .clickable(onClick = onTap)
                    .padding(Dimens.spacing),
            horizontalArrangement = Arrangement.spacedBy(Dimens.spacing),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Both icons are marked decorative with a null contentDescription.
            Icon(
                painter = painterResource(R.drawable.info_icon),
                contentDescription = null,
            )
            // The resource is parsed as HTML so its markup becomes styled spans. weight(1f) gives
            // the text the width left after both icons, which keeps the arrow at the end.
            Text(
                text = AnnotatedString.fromHtml(stringResource(R.string.worker_phone_number_note)),
                modifier = Modifier.weight(1f),
                style = TextStyle(fontSize = 14.sp),
            )
            Icon(
                painter = painterResource(R.drawable.info_right_arrow_icon),
                contentDescription = null,
            )
        }
    }
}

fun setupFramePhoneNumberPromoView(composeView: ComposeView, onTap: (() -> Unit)) {
    composeView.setContent {
        AppTheme {
            ContentView(onTap = onTap)
        }
    }
}
