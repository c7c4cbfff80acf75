/*
 * Binds a ComposeView to the asset detail view model. The text follows savedCaptionFlow, and a tap
 * passes "Caption" to the view model's setFocus.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import com.rendania.client.R
import com.rendania.client.ui.asset_detail.AssetDetailViewModel

/**
 * Shows the current photo's caption under the photo, or a prompt to add one; a tap opens the
 * caption editor.
 */
fun setupCaptionView(view: ComposeView, viewModel: AssetDetailViewModel) {
    view.setContent {
        // Collected as state, so the text redraws each time the flow emits a new caption.
        val caption = viewModel.savedCaptionFlow.collectAsState().value
        AppTheme {
            Text(
                text = if (caption.isNullOrEmpty()) stringResource(R.string.caption_placeholder) else caption,
                style = ThemeTokens.typography.bodyStyle,
                color = if (caption.isNullOrEmpty()) ThemeTokens.colors.textSecondary else Color.White,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { viewModel.setFocus("Caption") }
                    .padding(horizontal = Dimens.paddingLarge, vertical = Dimens.paddingSmall)
            )
        }
    }
}
