/*
 * Draws the screen where the user enters the code sent to a phone number. It keeps no input state
 * of its own. The code, the loading and enabled flags and the resend countdown come from the
 * caller, and each action goes back through a callback. On first display the code field takes
 * focus. Under a title, the sent-code message shows the number in bold, followed by the numeric
 * code field, a validate button and a resend button that stays disabled until the countdown ends.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import com.rendania.client.R

/**
 * The opt-in is needed because TopAppBar is marked experimental in Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VerifyPhoneNumberView(
    phoneNumber: String,
    verificationCode: String,
    onVerificationCodeChange: (String) -> Unit,
    isLoading: Boolean,
    enabled: Boolean,
    resendSeconds: Int,
    onContinue: () -> Unit,
    onResend: () -> Unit,
    onCancel: () -> Unit,
) {
    // Remembered so the same requester survives recomposition and stays linked to the code field's
    // modifier.
    val focusRequester = remember { FocusRequester() }
    // Keyed on Unit, the effect runs once, when the screen enters composition. By then the field's
    // focusRequester modifier below is attached; without that modifier the request has no target.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
    // The Scaffold's innerPadding is applied first so the content clears the top bar. The scroll
    // modifier comes after both paddings, so the padding stays fixed while the column content
    // scrolls.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                actions = {
                    AuraButtonLabel(
                        onClick = onCancel,
                        label = stringResource(R.string.global_cancel),
                        style = AuraButtonStyle.Quaternary,
                        size = AuraButtonSize.Small,
                    )
                },
            )
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(
                    innerPadding,
                )
                .padding(
                    horizontal = AuraDimensions.PADDING_BIG,
                    vertical = AuraDimensions.PADDING_VERTICAL,
                )
                .verticalScroll(
                    state = rememberScrollState(),
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.verify_phone_number_title),
                style = MaterialTheme.typography.auraTitle,
            )
            // The resource string is formatted with phoneNumber as its argument.
            val codeSentText = stringResource(R.string.global_verification_code_send_code_copy, phoneNumber)
            // The phone number inside the message is shown with a heavier font weight.
            val highlightedText = AnnotatedString.Builder()
                .apply {
                    append(codeSentText)
                    // Bold covers the first occurrence of phoneNumber in the formatted message,
                    // from its start index for phoneNumber.length characters. For example, a
                    // 12-character number found at index 20 is bold from 20 up to 32.
                    val phoneNumberStart = codeSentText.indexOf(phoneNumber)
                    addStyle(
                        SpanStyle(fontWeight = FontWeight.Bold),
                        phoneNumberStart,
                        phoneNumber.length + phoneNumberStart,
                    )
                }
                .toAnnotatedString()
            Text(
                text = highlightedText,
                modifier = Modifier.padding(
                    top = Dp(8f),
                ),
                style = MaterialTheme.typography.auraSubtitle,
            )
            // The focusRequester modifier links this field to the requester that is focused on
            // first display, and KeyboardType.Number asks for a numeric keyboard.
            AuraTextField(
                value = verificationCode,
                onValueChange = onVerificationCodeChange,
                modifier = Modifier
                    .padding(
                        top = Dp(60f),
                    )
                    .fillMaxWidth()
                    .focusRequester(focusRequester),
                placeholder = stringResource(R.string.global_authentication_code),
                keyboardType = KeyboardType.Number,
            )
            // Whether validation can start depends on the caller's enabled flag, and isLoading is
            // passed on as the button's loading state.
            AuraButtonLabel(
                onClick = onContinue,
                modifier = Modifier
                    .padding(
                        top = Dp(24f),
                    )
                    .fillMaxWidth(),
                enabled = enabled,
                loading = isLoading,
                label = stringResource(R.string.global_validate_button),
                style = AuraButtonStyle.Primary,
            )
            // Enabled only when resendSeconds is zero or below. A value such as 30 keeps the
            // button disabled and shows the countdown label instead.
            AuraButtonWithContent(
                onClick = onResend,
                modifier = Modifier
                    .padding(
                        top = Dp(12f),
                    )
                    .fillMaxWidth(),
                enabled = resendSeconds <= 0,
                style = AuraButtonStyle.Quaternary,
                content = {
                    val resendLabel: AnnotatedString = if (resendSeconds <= 0) {
                        // The ready label is parsed as HTML, so markup in that string resource
                        // becomes styling.
                        AnnotatedString.fromHtml(
                            stringResource(R.string.global_verification_code_receive_code_copy),
                        )
                    } else {
                        // While the countdown runs, resendSeconds is formatted into a plain
                        // message, so the label follows each new value the caller passes in.
                        AnnotatedString(stringResource(R.string.global_verification_code_resend_message, resendSeconds))
                    }
                    Text(
                        text = resendLabel,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.auraDisclaimer,
                    )
                },
            )
        }
    }
}
