/*
 * A stateless Compose screen for entering a phone number. Every value arrives as a parameter and
 * every user action leaves through a callback, so the caller owns all state and must feed changes
 * back in for the screen to update. The number field takes focus once, when the screen first
 * appears. showSkip swaps a Cancel action in the top bar for a Skip button under Continue.
 * showMarketingOptIn chooses between an opt-in checkbox with an HTML disclaimer whose links are
 * clickable, and a plain centered note with no links.
 */
package com.rendania.client.ui.user_entry

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.rendania.client.R
import unnamed.AuraButtonLabel
import unnamed.AuraButtonSize
import unnamed.AuraButtonStyle
import unnamed.AuraCheckbox
import unnamed.AuraDimensions
import unnamed.AuraScaffold
import unnamed.AuraSpacing
import unnamed.AuraTextField
import unnamed.auraCheckboxLabel
import unnamed.auraDisclaimer
import unnamed.auraError
import unnamed.auraFieldPrefix
import unnamed.auraSubtitle
import unnamed.auraTitle
import unnamed.styleLinks

@OptIn(ExperimentalMaterial3Api::class)
@Composable
public fun EditPhoneNumberView(
    phoneNumber: String,
    onPhoneNumberChange: (String) -> Unit,
    showMarketingOptIn: Boolean,
    marketingOptInChecked: Boolean,
    onMarketingOptInChange: (checked: Boolean) -> Unit,
    isContinueEnabled: Boolean,
    isContinueLoading: Boolean,
    phoneNumberError: AddPhoneNumberViewModel.PhoneNumberError?,
    onContinue: () -> Unit,
    showSkip: Boolean,
    onCancel: () -> Unit,
    onSkip: () -> Unit,
    onLinkClicked: (String) -> Unit,
) {
    // remember keeps one FocusRequester across recompositions. A fresh instance each time would
    // not be attached to the text field, and requestFocus would fail.
    val focusRequester = remember { FocusRequester() }

    // Keyed on Unit, so the effect runs only once per entry into composition and not on each
    // keystroke. LaunchedEffect starts after composition, by which time the focusRequester
    // modifier on the text field has attached the requester.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    AuraScaffold(
        topBar = {
            TopAppBar(
                title = {},
                actions = {
                    if (!showSkip) {
                        // Cancel appears only when Skip is hidden, so exactly one of Cancel and
                        // Skip is offered at any time.
                        AuraButtonLabel(
                            onClick = onCancel,
                            label = stringResource(R.string.cancel),
                            style = AuraButtonStyle.Quaternary,
                            size = AuraButtonSize.Small,
                        )
                    }
                },
            )
        },
    ) { innerPadding ->
        Column(
            modifier =
                Modifier
                    .padding(innerPadding)
                    .padding(
                        horizontal = AuraDimensions.PADDING_BIG,
                        vertical = AuraDimensions.PADDING_VERTICAL,
                    ).verticalScroll(rememberScrollState()),
        ) {
            Text(
                text = stringResource(R.string.add_phone_number_title),
                style = MaterialTheme.typography.auraTitle,
            )
            Text(
                text = stringResource(R.string.add_phone_number_subtitle),
                modifier =
                    Modifier
                        .padding(top = 8.dp),
                style = MaterialTheme.typography.auraSubtitle,
            )
            Row(
                modifier =
                    Modifier
                        .padding(top = 40.dp)
                        .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(AuraSpacing.DEFAULT),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.phone_number_country_code),
                    style = MaterialTheme.typography.auraFieldPrefix,
                )
                // weight(1f) gives the field all the row width left after the country-code prefix.
                // isError is true for any non-null error, including kinds that show no message
                // below.
                AuraTextField(
                    value = phoneNumber,
                    onValueChange = onPhoneNumberChange,
                    modifier =
                        Modifier
                            .weight(1f)
                            .focusRequester(focusRequester),
                    placeholder = stringResource(R.string.phone_number),
                    isError = phoneNumberError != null,
                    keyboardType = KeyboardType.Phone,
                )
            }

            // Only NonUSPhoneNumber produces a message. Any other error value only outlines the
            // field through isError, and null shows nothing.
            when (phoneNumberError) {
                AddPhoneNumberViewModel.PhoneNumberError.NonUSPhoneNumber ->
                    Text(
                        text = stringResource(R.string.non_us_number_error),
                        modifier =
                            Modifier.padding(top = 8.dp),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.auraError,
                    )

                else -> {}
            }

            if (showMarketingOptIn) {
                // The whole row is the tap target. It reports the negation of the current checked
                // value, so a tap on an unchecked box sends true. The box itself only changes once
                // the caller passes the new marketingOptInChecked back in.
                Row(
                    modifier =
                        Modifier
                            .padding(top = 24.dp)
                            .clickable {
                                onMarketingOptInChange(!marketingOptInChecked)
                            },
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // A null onCheckedChange makes the checkbox display-only, so the row's
                    // clickable handles the tap. Otherwise a single tap could toggle the value
                    // twice.
                    AuraCheckbox(
                        checked = marketingOptInChecked,
                        onCheckedChange = null,
                    )
                    Text(
                        text = stringResource(R.string.marketing_opt_in),
                        style = MaterialTheme.typography.auraCheckboxLabel,
                    )
                }
            }
            // Enabled and loading are both set by the caller. This composable does not disable the
            // button on its own while an error is present.
            AuraButtonLabel(
                onClick = onContinue,
                modifier =
                    Modifier
                        .padding(top = 24.dp)
                        .fillMaxWidth(),
                enabled = isContinueEnabled,
                loading = isContinueLoading,
                label = stringResource(R.string.verify),
                style = AuraButtonStyle.Primary,
            )

            if (showSkip) {
                // Skip sits directly under Continue and has no top padding of its own.
                AuraButtonLabel(
                    onClick = onSkip,
                    modifier = Modifier.fillMaxWidth(),
                    label = stringResource(R.string.skip),
                    style = AuraButtonStyle.Quaternary,
                )
            }

            // In the opt-in case, fromHtml turns the anchors in the string resource into link
            // annotations. Only LinkAnnotation.Url links are forwarded, as their URL string; any
            // other annotation kind is ignored by the safe cast.
            val linkText =
                if (showMarketingOptIn) {
                    // Links in the HTML disclaimer are forwarded by their URL
                    styleLinks(
                        AnnotatedString.fromHtml(
                            stringResource(R.string.marketing_opt_in_disclaimer_part_1),
                            linkInteractionListener = { link ->
                                (link as? LinkAnnotation.Url)?.let { onLinkClicked(it.url) }
                            },
                        ),
                    )
                } else {
                    // This plain AnnotatedString carries no link annotations, so onLinkClicked is
                    // never called in this branch.
                    AnnotatedString(stringResource(R.string.phone_number_link_text))
                }

            // The HTML disclaimer keeps the default start alignment, while the plain note is
            // centered. Both use the muted onSurfaceVariant color.
            Text(
                text = linkText,
                modifier =
                    Modifier
                        .padding(top = 24.dp)
                        .fillMaxWidth(),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = if (showMarketingOptIn) TextAlign.Unspecified else TextAlign.Center,
                style = MaterialTheme.typography.auraDisclaimer,
            )
        }
    }
}
