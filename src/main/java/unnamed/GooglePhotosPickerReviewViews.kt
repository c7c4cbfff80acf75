/*
 * Shows the frames of a Google Photos pick as a list the user can check, and hands every decision
 * back through callbacks. ConfirmDismissDialog asks before the pick is discarded. FullScreen
 * collects the view model's frame-selection map and clip list as Compose state, so each change to
 * either recomposes the screen. A tap on a row goes to toggleFrameSelection, and the checkbox is
 * redrawn from the view model's new map rather than from local state. The Add button's enabled
 * state and label both come from the number of selected frames, and the trim prompt appears only
 * while there are clips to review.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.rendania.client.R
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.ui.add_photos.GooglePhotosPickerViewModel

/**
 * The review of a Google Photos pick: the user ticks the frames the photos go to and adds them,
 * reviews the clips of long videos, or closes the review.
 */
@Composable
internal fun FullScreen(
    pickerViewModel: GooglePhotosPickerViewModel,
    analytics: ClientAnalytics,
    onClose: () -> Unit,
    onAdd: () -> Unit,
    onReviewVideos: () -> Unit
) {
    val frames by pickerViewModel.getFrameSelectionFlow().collectAsState()
    val clips by pickerViewModel.assetsForClipping.collectAsState()
    // Counts the true values in the map. For example, {A=true, B=false, C=true} gives 2, which
    // enables the Add button and sets its label.
    val selectedCount = frames.count { it.value }
    // FrameUtil.getFrameDisplayName takes Resources, so they are read from the composition's
    // context.
    val resources = LocalContext.current.resources
    Column(Modifier.fillMaxSize().background(AppTheme.colors.background).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onClose) {
                Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.button_cancel))
            }
            Text(
                stringResource(R.string.select_frames_for_save),
                style = AppTheme.typography.headline,
                color = AppTheme.colors.primaryText
            )
        }
        // weight(1f) gives the list only the height left over, so the buttons below it stay on
        // screen.
        LazyColumn(Modifier.weight(1f).padding(vertical = 8.dp)) {
            // Rows follow the map's iteration order.
            items(frames.keys.toList()) { frame ->
                Row(
                    Modifier.fillMaxWidth()
                        .toggleable(frames[frame] == true, role = Role.Checkbox) {
                            // The event is tracked before the view model flips the frame's flag.
                            analytics.track(AEvent.GooglePhotosPicker.ReviewFrameToggled)
                            pickerViewModel.toggleFrameSelection(frame)
                        }
                        .padding(vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The checkbox has no click handler of its own because the whole row toggles,
                    // so one tap changes the frame once. A frame missing from the map shows as
                    // unchecked.
                    Checkbox(checked = frames[frame] == true, onCheckedChange = null, Modifier.padding(12.dp))
                    Text(
                        FrameUtil.getFrameDisplayName(frame, resources),
                        style = AppTheme.typography.body,
                        color = AppTheme.colors.primaryText
                    )
                }
            }
        }
        if (clips.isNotEmpty()) {
            TextButton(onClick = onReviewVideos, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.review_clips_prompt_trim))
            }
        }
        Button(onClick = onAdd, enabled = selectedCount > 0, modifier = Modifier.fillMaxWidth()) {
            // The count is passed twice: once to choose the plural form and once as the format
            // argument.
            Text(pluralStringResource(R.plurals.add_selected_frames, selectedCount, selectedCount))
        }
    }
}

/** Asks before the picked photos are discarded. */
@Composable
fun ConfirmDismissDialog(onCancel: () -> Unit, onConfirm: () -> Unit) {
    // Back or a tap outside the dialog calls onCancel, the same as the Cancel button.
    AlertDialog(
        onDismissRequest = onCancel,
        text = { Text(stringResource(R.string.discard_selection)) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(R.string.hint_discard)) } },
        dismissButton = { TextButton(onClick = onCancel) { Text(stringResource(R.string.button_cancel)) } }
    )
}
