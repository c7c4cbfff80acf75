/*
 * Shows a gift's claim code with a copy-or-expand action, a card with the share message and a
 * share button, and a reminder button that opens a date picker. The parent owns `expanded` and the
 * reminder `date`, and each tap is reported back through a callback rather than handled here. Two
 * pieces of local state drive the rest: `copied` switches the copy button's label and icon and
 * clears itself after a delay, and `showDatePicker` decides whether the dialog is composed.
 */
package unnamed

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import com.rendania.client.R
import com.rendania.client.analytics.AEvent
import java.text.DateFormat
import java.util.Date
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

/**
 * `expanded` picks which button sits beside the code, and a null `date` means no reminder is set.
 * `onRemind` receives whatever the date picker dialog reports for the chosen date.
 */
@Composable
fun GiftClaimCodeSheet(
    recipientName: String,
    claimCode: String,
    date: Date?,
    expanded: Boolean,
    onExpand: () -> Unit,
    onCopy: () -> Unit,
    onShare: () -> Unit,
    onRemind: (Date?) -> Unit,
    onEvent: (AEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Null whenever `date` is null, and every later branch keys off this value rather than `date`.
    // `getDateInstance()` uses the default style and locale and runs again on each recomposition.
    val formattedDate = date?.let { DateFormat.getDateInstance().format(it) }
    // Plain `remember`, so the confirmation is not saved across activity recreation.
    var copied by remember { mutableStateOf(false) }
    var showDatePicker by remember { mutableStateOf(false) }

    // Reset the "copied" confirmation after a short delay
    LaunchedEffect(copied) {
        // The effect restarts only when `copied` changes, so a second tap while it is already true
        // does not extend the wait. For example, taps at 0 s and 3 s both clear at 5 s.
        if (copied) {
            delay(5.seconds)
            copied = false
        }
    }

    Column(modifier = modifier) {
        Row(
            modifier = Modifier
                .padding(horizontal = Dimens.contentPadding)
                .padding(top = Dimens.contentPadding, bottom = Dimens.itemSpacing),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(R.string.gift_claim_code_title),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )

                Text(
                    text = claimCode,
                    style = MaterialTheme.typography.headlineSmall
                )
            }

            // Cross-fades between the copy button when expanded and the expand button when
            // collapsed.
            AnimatedContent(
                targetState = expanded,
                transitionSpec = { fadeIn() togetherWith fadeOut() },
                label = "",
            ) { targetState ->
                if (targetState) {
                    // Keyed on `onCopy`, so the lambda stays the same object until the parent
                    // passes a new callback. The flag is set before `onCopy` runs, so the
                    // confirmation appears whatever the callback does.
                    val copyClick = remember(onCopy) {
                        {
                            copied = true
                            onCopy()
                        }
                    }
                    AuraButtonLabel(
                        label = stringResource(if (copied) R.string.gift_claim_code_btn_copy_success else R.string.gift_claim_code_btn_copy_success_text),
                        leadingIcon = painterResource(if (copied) R.drawable.round_check_24 else R.drawable.outline_content_copy_24),
                        onClick = copyClick,
                        style = AuraButtonStyle.Tertiary,
                        size = AuraButtonSize.Small,
                    )
                } else {
                    // Only reports the tap. The parent must flip `expanded` to `true` for the copy
                    // button to appear.
                    AuraButtonLabel(
                        label = stringResource(R.string.gift_claim_code_btn_expand),
                        trailingIcon = painterResource(R.drawable.baseline_format_list_numbered_24),
                        onClick = onExpand,
                        style = AuraButtonStyle.Tertiary,
                        size = AuraButtonSize.Small,
                    )
                }
            }
        }

        HorizontalDivider()

        Card(
            modifier = Modifier
                .padding(horizontal = Dimens.contentPadding, vertical = Dimens.itemSpacing)
                .fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surfaceVariant,
                contentColor = Color.Black,
            ),
        ) {
            Column(
                modifier = Modifier.padding(Dimens.contentPadding),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The resource is formatted with two arguments in this order: `recipientName`,
                // then `claimCode`.
                Text(
                    text = stringResource(R.string.gift_claim_code_text, recipientName, claimCode),
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.bodyMedium,
                )
                AuraButtonLabel(
                    label = stringResource(R.string.gift_claim_code_btn_share),
                    leadingIcon = painterResource(R.drawable.outline_share_24),
                    onClick = onShare,
                    style = AuraButtonStyle.Tertiary,
                    size = AuraButtonSize.Small,
                )
            }
        }

        HorizontalDivider()

        // The first line's label depends on whether a reminder exists. When one does, the date is
        // added on a second line in a smaller, muted span. With no date the button has one line,
        // and with a date it has two.
        val text = buildAnnotatedString {
            if (formattedDate != null) {
                append(stringResource(R.string.gift_claim_code_btn_remainder_change))
            } else {
                append(stringResource(R.string.gift_claim_code_btn_remainder))
            }

            if (formattedDate != null) {
                append("\n")
                append(
                    AnnotatedString(
                        formattedDate,
                        SpanStyle(
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = MaterialTheme.typography.labelSmall.fontSize,
                        )
                    )
                )
            }
        }
        // `selected` marks the button whenever a reminder date is set. Tapping never changes the
        // date directly and only opens the picker.
        AuraButton(
            text = text,
            leadingIcon = ImageVector.vectorResource(R.drawable.outline_alarm_24),
            onClick = { showDatePicker = true },
            variant = ButtonVariant.Tertiary,
            size = ButtonSize.Small,
            selected = formattedDate != null,
            modifier = Modifier
                .padding(horizontal = Dimens.contentPadding)
                .padding(top = Dimens.itemSpacing, bottom = Dimens.contentPadding)
                .align(Alignment.CenterHorizontally),
        )

        // The dialog stays composed until its `onDismiss` callback clears the flag. A date
        // selection goes straight to `onRemind`, and nothing here closes the dialog on that path.
        if (showDatePicker) {
            GiftClaimCodeDatePickerDialog(
                date = date,
                onDateSelected = onRemind,
                onDismiss = { showDatePicker = false },
                onEvent = onEvent,
            )
        }
    }
}
