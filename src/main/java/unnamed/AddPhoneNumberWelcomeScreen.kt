/*
 * Stateless Compose screen: the caller supplies the number, the onboarding flag and the Continue
 * callback. The screen only lays them out top to bottom in one padded column, with 16dp between
 * items.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.rendania.client.R

/**
 * Last step of the add-phone-number flow: confirms the verified number (when one is given) and
 * offers Continue. During onboarding it also explains texting photos to frames.
 */
@Composable
fun AddPhoneNumberWelcomeScreen(
    phoneNumber: String?,
    isOnboarding: Boolean,
    onContinue: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(AuraDimensions.PADDING_BIG),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(text = stringResource(R.string.add_phone_number_welcome_title), style = MaterialTheme.typography.auraTitle)
        // A null number drops the confirmation line, so the title is followed directly by the
        // onboarding text or by the button.
        if (phoneNumber != null) {
            // The number is passed as the format argument of the string resource, so the resource
            // text decides where it appears.
            Text(text = stringResource(R.string.add_phone_number_welcome_number, phoneNumber), style = MaterialTheme.typography.auraSubtitle)
        }
        // Outside onboarding this text is left out, so a user with a number sees only title,
        // number and button.
        if (isOnboarding) {
            Text(text = stringResource(R.string.add_phone_number_welcome_message), style = MaterialTheme.typography.auraSubtitle)
        }
        // The button spans the column's width and calls onContinue directly; the screen keeps no
        // state of its own.
        AuraButtonLabel(
            onClick = onContinue,
            label = stringResource(R.string.action_continue),
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
