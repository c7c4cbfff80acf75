package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.rendania.client.R

/**
 * The frame's phone number row in frame settings: the dedicated number, or an "add" prompt when
 * the frame has none yet. A tap on the row runs [onAddNumber].
 */
object PhoneNumberCell {

    @JvmStatic
    fun bind(composeView: ComposeView, phoneNumber: String?, onAddNumber: () -> Unit) {
        composeView.setContent {
            AppTheme {
                Cell(phoneNumber, onAddNumber)
            }
        }
    }

    @Composable
    private fun Cell(phoneNumber: String?, onAddNumber: () -> Unit) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onAddNumber)
                .padding(16.dp)
        ) {
            Text(text = stringResource(R.string.account_phone_number_title), style = AppTheme.typography.body)
            Text(
                text = phoneNumber ?: stringResource(R.string.add_phone_number),
                style = AppTheme.typography.caption,
                color = AppTheme.colors.secondaryText
            )
        }
    }
}
