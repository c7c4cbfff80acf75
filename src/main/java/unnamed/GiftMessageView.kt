/*
 * Shows a gift invitation screen: a gift icon, a title, an HTML-formatted body naming the
 * recipient, an example frame image and a centered footer line, with a full-width send-gift button
 * in the bottom bar that calls onPrepare. Two public overloads feed one private implementation,
 * and the overload used decides the top bar's trailing action. The skip variant shows a small skip
 * button. The dismiss variant shows a back-arrow icon button and drops the top bar's horizontal
 * padding.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.rendania.client.R

/**
 * Skip variant: onSkip is non-nullable here, so the actions slot always takes the skip branch.
 */
@Composable
fun GiftMessageView(
    giftSenderIconIds: Int,
    sendGiftText: Int,
    recipientName: String,
    onPrepare: () -> Unit,
    onSkip: () -> Unit,
) {
    // The trailing null fills onDismiss, leaving the top bar with its 12.dp horizontal padding.
    GiftMessageView(giftSenderIconIds, sendGiftText, recipientName, onPrepare, onSkip, null)
}

/**
 * Dismiss variant, taking no sender icon or text arguments.
 */
@Composable
fun GiftMessageView(
    recipientName: String,
    onPrepare: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Passes 0 for giftSenderIconIds and sendGiftText, so GiftMessageBody receives zeros; null
    // onSkip sends the actions slot to the back-arrow branch.
    GiftMessageView(0, 0, recipientName, onPrepare, null, onDismiss)
}

/**
 * Each public overload passes exactly one of onSkip and onDismiss as non-null; if both were set,
 * onSkip would win in the actions slot while the padding would still follow onDismiss.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun GiftMessageView(
    giftSenderIconIds: Int,
    sendGiftText: Int,
    recipientName: String,
    onPrepare: () -> Unit,
    onSkip: (() -> Unit)?,
    onDismiss: (() -> Unit)?,
) {
    // The Scaffold hands innerPadding to the content so the column is laid out clear of the top
    // and bottom bars.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = { GiftMessageBody(Modifier, giftSenderIconIds, sendGiftText) },
                actions = {
                    if (onSkip != null) {
                        // Skip is checked before dismiss, so it takes precedence.
                        AuraButton(
                            text = stringResource(R.string.skip),
                            size = ButtonSize.Small,
                            onClick = onSkip
                        )
                    } else if (onDismiss != null) {
                        // This branch pairs with zero horizontal padding on the TopAppBar; every
                        // other case gets 12.dp.
                        IconButton(onClick = onDismiss) {
                            Icon(painter = painterResource(R.drawable.nav_arrow_left), contentDescription = null)
                        }
                    }
                },
                modifier = Modifier.padding(horizontal = if (onDismiss != null) 0.dp else 12.dp)
            )
        },
        bottomBar = {
            BottomAppBar(
                containerColor = MaterialTheme.colorScheme.surface,
                contentPadding = PaddingValues(horizontal = Dimens.screenPadding),
            ) {
                // Main call to action in both variants: Secondary style with the gift icon leading
                // and a right arrow trailing, calling onPrepare.
                AuraButton(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.send_gift),
                    leadingIcon = ImageVector.vectorResource(R.drawable.gift_line),
                    trailingIcon = ImageVector.vectorResource(R.drawable.nav_arrow_right),
                    onClick = onPrepare,
                    variant = ButtonVariant.Secondary
                )
            }
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(Dimens.screenPadding),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A 56.dp gift icon heads the column; children are spaced 8.dp apart by spacedBy.
            Icon(
                painter = painterResource(R.drawable.gift_line),
                contentDescription = null,
                modifier = Modifier.size(56.dp)
            )

            Text(text = stringResource(R.string.gift_message_view_title), style = MaterialTheme.typography.titleLarge)

            // recipientName is inserted into the string resource first and the result is then
            // parsed as HTML, so markup in the resource becomes styled spans and any markup in the
            // name is parsed as well.
            Text(
                text = AnnotatedString.fromHtml(stringResource(R.string.gift_message_view_body, recipientName)),
                style = MaterialTheme.typography.bodyMedium
            )

            // FillWidth scales the example frame to the full width while keeping its aspect ratio;
            // the 48.dp top padding adds to the column's 8.dp spacing.
            Image(
                painter = painterResource(R.drawable.gift_frame_example),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 48.dp),
                contentScale = ContentScale.FillWidth
            )

            // A full-width, centered footer in onSurfaceVariant at bodySmall size.
            Text(
                text = stringResource(R.string.unlock_features_on_bumble),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
