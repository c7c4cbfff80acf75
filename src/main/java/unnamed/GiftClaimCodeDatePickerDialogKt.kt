/*
 * Shows a Material3 date picker dialog for setting or clearing a gift claim code reminder date. A
 * switch turns the reminder on or off. While it is off, the picker is dimmed and covered, and
 * saving passes null instead of a date. Save logs an event, calls onDismiss, then hands the result
 * to onDateSelected. Cancel only logs and dismisses. Each switch change is also reported through
 * onEvent with its new checked value.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.rendania.client.R
import com.rendania.client.analytics.AEvent
import java.text.DateFormat
import java.util.Date
import java.util.TimeZone

/**
 * The opt-in is required because DatePickerDialog, DatePicker and rememberDatePickerState are
 * experimental Material3 APIs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GiftClaimCodeDatePickerDialog(
    date: Date?,
    onDateSelected: (Date?) -> Unit,
    onDismiss: () -> Unit,
    onEvent: (AEvent) -> Unit
) {
    // The picker treats a day as UTC millis, so when no date is given, the current time is shifted
    // by the local offset to land on today's local day. For example, 00:30 on the 5th in UTC+2 is
    // 22:30 on the 4th in UTC, and adding 2 hours gives the 5th. A passed-in date is used as is,
    // without any shift. ReminderSelectableDates decides which days can be picked.
    val datePickerState = rememberDatePickerState(
        initialSelectedDateMillis = date?.time
            ?: System.currentTimeMillis().let { it + TimeZone.getDefault().getOffset(it) },
        selectableDates = ReminderSelectableDates()
    )
    // Starts on only when a date was passed in. Because remember has no keys, a later change to
    // date does not reset it.
    var isGiftClaimCodePickerEnabled =
        remember { mutableStateOf(date != null) }
    // Null while no day is selected. Formatting in UTC keeps the text on the picker's day. A local
    // zone such as UTC-5 would show 00:00 UTC on the 5th as the 4th.
    val dateText = datePickerState.selectedDateMillis?.let {
        val dateFormat = DateFormat.getDateInstance()
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        dateFormat.format(it)
    }

    val shape = RoundedCornerShape(16.dp)
    // Tapping outside the dialog or pressing back calls onDismiss without sending any analytics
    // event.
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            AuraButtonLabel(
                label = stringResource(R.string.give_code_date_picker_save_button_label),
                style = AuraButtonStyle.Primary,
                size = AuraButtonSize.Small,
                onClick = {
                    onEvent(AEvent.GiftClaimCodeReminderDatePicker.SaveTapped)
                    onDismiss()
                    onDateSelected(
                        if (isGiftClaimCodePickerEnabled.value) {
                            // Wraps the picker's UTC millis unchanged. If the switch is on but no
                            // day is selected, this yields null.
                            datePickerState.selectedDateMillis?.let { Date(it) }
                        } else {
                            null
                        }
                    )
                }
            )
        },
        dismissButton = {
            AuraButtonLabel(
                label = stringResource(R.string.give_code_date_picker_cancel_button_label),
                style = AuraButtonStyle.Secondary,
                size = AuraButtonSize.Small,
                onClick = {
                    onEvent(AEvent.GiftClaimCodeReminderDatePicker.CancelTapped)
                    onDismiss()
                }
            )
        },
        shape = shape,
        content = {
            // Only the title and the switch row are padded at the sides: the DatePicker needs the
            // dialog's full width for its seven day columns.
            Column(
                modifier = Modifier.padding(vertical = Dimens.paddingLarge),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Text(
                    text = stringResource(R.string.gift_claim_code_reminder_title),
                    modifier = Modifier.padding(horizontal = Dimens.paddingLarge),
                    style = MaterialTheme.typography.titleLarge
                )
                Row(
                    modifier = Modifier.padding(horizontal = Dimens.paddingLarge),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_calendar_v2),
                        contentDescription = null
                    )
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(2.dp)
                    ) {
                        Text(
                            text = stringResource(R.string.gift_claim_code_reminder_label),
                            style = MaterialTheme.typography.labelLarge
                        )
                        // The chosen date appears under the label only when the reminder is on and
                        // a day is selected.
                        if (isGiftClaimCodePickerEnabled.value && dateText != null) {
                            Text(
                                text = dateText,
                                color = MaterialTheme.colorScheme.primary,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    }
                    // Turning the switch off leaves the picker's selection in place, so turning it
                    // back on restores the same day.
                    Switch(
                        checked = isGiftClaimCodePickerEnabled.value,
                        onCheckedChange = {
                            isGiftClaimCodePickerEnabled.value = it
                            onEvent(AEvent.GiftClaimCodeReminderDatePicker.ToggleTapped(it))
                        }
                    )
                }
                Box {
                    DatePicker(
                        state = datePickerState,
                        title = null,
                        headline = null,
                        showModeToggle = false
                    )
                    // Dims the picker and swallows clicks while the reminder is switched off
                    if (!isGiftClaimCodePickerEnabled.value) {
                        // The Box is sized by the DatePicker, so fillMaxSize covers just the
                        // picker. Because alpha comes before background, the surface color is
                        // drawn at 70% opacity over it.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .alpha(0.7f)
                                .background(MaterialTheme.colorScheme.surface)
                                .clickable(enabled = false) { }
                        )
                    }
                }
            }
        }
    )
}
