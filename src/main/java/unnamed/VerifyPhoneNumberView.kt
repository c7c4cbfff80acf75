package unnamed

import androidx.compose.foundation.d
import androidx.compose.foundation.layout.g
import androidx.compose.foundation.layout.m
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

/**
 * Holds no state of its own. Code text, loading, enablement and the countdown come from the
 * caller, and user actions go out through the callbacks.
 */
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
    val focusRequester = remember { FocusRequester() }
    // Keyed on Unit, so this runs once when the view enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        focusRequester.g()
    }
    // The title is left empty; the top bar only carries the cancel action.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                actions = {
                    AuraButtonLabel(
                        onClick = onCancel,
                        label = stringResource(R.string.global_cancel),
                        style = ButtonStyle.Quaternary,
                        size = ButtonSize.Small,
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
                    horizontal = Spacing.screenHorizontal,
                    vertical = Spacing.screenVertical,
                )
                .d(
                    state = rememberScrollState(),
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(2131953496),
                style = AppTheme.typography.headline,
            )
            val codeSentText = stringResource(R.string.global_verification_code_send_code_copy, phoneNumber)
            // The phone number inside the message is shown with a heavier font weight.
            val highlightedText = AnnotatedString.Builder()
                .apply {
                    append(codeSentText)
                    // The bold span covers the first occurrence of the phone number inside the
                    // formatted message.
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
                modifier = Modifier.m(
                    top = Dp(8f),
                ),
                style = AppTheme.typography.body,
            )
            // The number keyboard only sets the input type. The raw text goes to
            // onVerificationCodeChange without filtering here.
            AuraTextField(
                value = verificationCode,
                onValueChange = onVerificationCodeChange,
                modifier = Modifier
                    .m(
                        top = Dp(60f),
                    )
                    .g()
                    .focusRequester(focusRequester),
                label = stringResource(R.string.global_authentication_code),
                keyboardType = KeyboardType.Number,
                autoFocus = true,
            )
            // Whether the button is enabled is decided entirely by the caller; the code length is
            // not checked in this view.
            AuraButtonLabel(
                onClick = onContinue,
                modifier = Modifier
                    .m(
                        top = Dp(24f),
                    )
                    .g(),
                enabled = enabled,
                isLoading = isLoading,
                label = stringResource(R.string.global_validate_button),
                style = ButtonStyle.Primary,
            )
            // Resend becomes clickable only once the countdown is at or below zero. The same
            // condition picks the label.
            AuraButtonWithContent(
                onClick = onResend,
                modifier = Modifier
                    .m(
                        top = Dp(12f),
                    )
                    .g(),
                enabled = resendSeconds <= 0,
                style = ButtonStyle.Quaternary,
                content = {
                    val resendLabel: AnnotatedString = if (resendSeconds <= 0) {
                        // This copy is parsed as HTML, so its markup renders as styling. The
                        // countdown message is plain text with resendSeconds formatted in.
                        AnnotatedString.fromHtml(
                            stringResource(R.string.global_verification_code_receive_code_copy),
                        )
                    } else {
                        AnnotatedString(stringResource(R.string.global_verification_code_resend_message, resendSeconds))
                    }
                    Text(
                        text = resendLabel,
                        color = AppTheme.colors.secondaryText,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.caption,
                    )
                },
            )
        }
    }
}
