/*
 * Fills a ComposeView for Java or Kotlin callers. setContent wraps the private FooterCardContent
 * in AppTheme, which supplies the colors the texts read from AppTheme.colors.
 */
package unnamed

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * The card at the end of a frame's activity list: an optional icon, a line of text and one
 * action button.
 */
object FooterCard {

    /**
     * Makes setContent callable from Java as a static method on FooterCard.
     */
    @JvmStatic
    fun setContent(
        composeView: ComposeView,
        @DrawableRes iconRes: Int?,
        title: String,
        buttonText: String,
        onButtonTapped: () -> Unit,
    ) {
        // Calling this again replaces the previous content of the same view.
        composeView.setContent {
            AppTheme {
                FooterCardContent(iconRes, title, buttonText, onButtonTapped)
            }
        }
    }
}

@Composable
private fun FooterCardContent(
    @DrawableRes iconRes: Int?,
    title: String,
    buttonText: String,
    onButtonTapped: () -> Unit,
) {
    // The card's padding spaces it from its surroundings, and the column's padding spaces the
    // content from the card edge, 16dp each.
    Card(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // With a null icon, neither the image nor its 8dp gap is drawn, so the title sits at
            // the top.
            if (iconRes != null) {
                // A null description marks the icon as decorative for accessibility services.
                Image(painter = painterResource(iconRes), contentDescription = null)
                Spacer(modifier = Modifier.height(8.dp))
            }
            Text(text = title, textAlign = TextAlign.Center, color = AppTheme.colors.primaryText)
            TextButton(onClick = onButtonTapped) {
                Text(text = buttonText, color = AppTheme.colors.accent)
            }
        }
    }
}
