/*
 * Lays out a Compose screen with an icon, a title built from a string resource, optional
 * HTML-formatted network text and a fixed body text. ContentView places that screen in a Scaffold
 * that has a back arrow in the top bar and a primary Save button in the bottom bar. The screen
 * keeps no state of its own. Going back and saving happen only through the onBack and onSave
 * lambdas the caller passes in.
 */
package unnamed

import androidx.compose.foundation.Image
import com.rendania.client.R
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.dp

@Composable
fun ChangeWifiInfoScreen(title: String, message: String?) {
    // Children are start-aligned with 16 dp between them, drawn on the theme background with the
    // shared horizontal screen padding.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = Dimens.screenPadding),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The icon carries no content description. FillBounds stretches it to exactly 40 dp
        // square, and it is tinted with a color resource.
        Image(
            painter = painterResource(id = R.drawable.ic_change_wifi_info),
            contentDescription = null,
            modifier = Modifier.size(40.dp),
            contentScale = ContentScale.FillBounds,
            colorFilter = ColorFilter.tint(colorResource(id = R.color.change_wifi_info_icon))
        )
        // The title argument fills the placeholder in the title resource.
        Text(
            text = stringResource(id = R.string.change_wifi_info_title, title),
            modifier = Modifier.align(Alignment.Start),
            style = MaterialTheme.typography.headlineMedium
        )
        // A null message leaves this Text out, so the body follows the title directly. Otherwise
        // the message's 16 dp top padding adds to the column spacing, giving a 32 dp gap above it.
        message?.let {
            // The message resource is formatted as HTML
            Text(
                text = AnnotatedString.fromHtml(stringResource(id = R.string.change_wifi_info_current_network, message)),
                modifier = Modifier
                    .align(Alignment.Start)
                    .padding(top = 16.dp),
                style = MaterialTheme.typography.bodyMedium
            )
        }
        Text(
            text = stringResource(id = R.string.change_wifi_info_body),
            modifier = Modifier.align(Alignment.Start),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * The opt-in is needed because TopAppBar is marked experimental in Material3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ContentView(title: String, message: String?, onSave: () -> Unit, onBack: () -> Unit) {
    Scaffold(modifier = Modifier.clickable(enabled = false) {},
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(painter = painterResource(id = R.drawable.ic_back_arrow), contentDescription = null)
                    }
                }
            )
        },
        bottomBar = {
            LabeledButton(
                text = stringResource(id = R.string.ux_general_save),
                onClick = onSave,
                style = ButtonStyle.Primary,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(Dimens.screenPadding)
            )
        }
    ) { paddingValues ->
        Box(modifier = Modifier.padding(paddingValues)) {
            // The Box applies the Scaffold's paddingValues, so this content sits between the top
            // bar and the Save bar instead of under them.
            ChangeWifiInfoScreen(title = title, message = message)
        }
    }
}
