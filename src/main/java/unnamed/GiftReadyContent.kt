/*
 * Builds a full-screen composable that announces a ready gift, with an image, a heading and a body
 * naming the item, all centred in a column. A secondary-style dismiss button sits in the
 * Scaffold's bottom bar and calls the supplied dismissInvitation lambda. The column applies the
 * Scaffold's inner padding before the screen padding, so the content stays clear of the bottom
 * bar.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.rendania.client.R

@Composable
fun ContentView(itemName: String, dismissInvitation: () -> Unit) {
    Scaffold(
        bottomBar = {
            Box(modifier = Modifier.padding(Dimens.screenPadding)) {
                // The button fills the width left by the screen padding around it, and a click
                // goes straight to the caller's lambda.
                AuraButton(
                    onClick = dismissInvitation,
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.gift_ready_full_dismiss_action),
                    variant = ButtonVariant.Secondary
                )
            }
        }
    ) { innerPadding ->
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(Dimens.screenPadding)
        ) {
            // A null content description means accessibility services treat the image as
            // decorative. The bottom padding adds 16dp on top of the column's 8dp spacing.
            Image(
                painterResource(R.drawable.gift_ready_full),
                null,
                Modifier.padding(bottom = 16.dp)
            )

            Text(
                stringResource(R.string.gift_ready_full_heading),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge
            )
            // itemName is formatted into the string resource first, and the result is then parsed
            // as HTML, so tags in the resource become styles in the AnnotatedString.
            Text(
                AnnotatedString.fromHtml(stringResource(R.string.gift_ready_full_body, itemName)),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
