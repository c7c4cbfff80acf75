/*
 * Hosts a caption editor in a ComposeView and drives it from an AssetDetailViewModel.
 * setUpEditCaptionView collects the view model's caption and edit-caption flows and passes their
 * values down; user input goes back through the view model's update, save, delete, focus and
 * caption-action methods. The outer EditCaptionView overload adds the scrim, the software keyboard
 * handling and two dialogs, and wraps the inner overload, which holds the text field and
 * EditCaptionActions. Two private Modifier extensions animate showing and hiding with one shared
 * duration, and the editor stays composed for that long after editing ends so the hide animation
 * can play.
 */
package unnamed

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateIntOffsetAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.rendania.client.R
import com.rendania.client.ui.asset_detail.AssetDetailViewModel
import kotlinx.coroutines.delay

/*
* Sets the compose content of the given view to the caption editor.
*
* The editor stays composed while the caption is edited and is removed
* once the hide animation has had time to finish.
* */
fun setUpEditCaptionView(view: ComposeView, viewModel: AssetDetailViewModel) {
    view.setContent {
        // Shared by the delayed removal below and both Modifier animations, so the editor is only
        // removed after the slide-out and the scrim fade have run their full length.
        val animationDurationMillis = 400

        // Read as a Boolean flag that is true while the caption is being edited.
        val isEditingCaptionState = viewModel.captionStateFlow.collectAsState()

        // Supplies the caption, the saving status, the pending caption action and the selection,
        // all read again on each recomposition.
        val editCaptionViewUiState = viewModel.editCaptionUiStateFlow.collectAsState()

        // Lags behind the flow: it becomes true as soon as editing starts, but false only after
        // the delay. It decides whether the editor is composed at all, while the flow value drives
        // the animations. Starting from the current flow value means an editor that is already in
        // edit mode is composed at once.
        val isEditing = remember { mutableStateOf(isEditingCaptionState.value) }

        val isEditingCaptionStateNow = isEditingCaptionState.value // now means in "the now", not as in "now, it's this value"

        // Keyed on the current value, so each change restarts the effect and cancels a pending
        // delay. If editing is switched off and back on within 400 ms, the editor is never
        // removed.
        LaunchedEffect(isEditingCaptionStateNow) {
            if (isEditingCaptionState.value) {
                isEditing.value = true
            } else {
                // Wait for the hide animation before removing the view
                delay(animationDurationMillis.toLong())
                // Only reached if editing stays off for the whole delay; at that point
                // EditCaptionView leaves the composition.
                isEditing.value = false
            }
        }

        AppTheme {
            if (isEditing.value) {
                // isEditing here is the live flow value, not the lagging one, so during the 400 ms
                // removal window the editor is still composed but already animating out.
                EditCaptionView(
                    isEditing = isEditingCaptionState.value,
                    caption = editCaptionViewUiState.value.caption,
                    isSaving = editCaptionViewUiState.value.isSaving,
                    isSaved = editCaptionViewUiState.value.isSaved,
                    showDelete = editCaptionViewUiState.value.showDelete,
                    onOverlayTapped = {
                        viewModel.setFocus("Overlay")
                    },
                    onCaptionChanged = viewModel::updateEditingCaption,
                    onSave = viewModel::saveCaption,
                    onDelete = viewModel::deleteCaption,
                    animationDurationMillis = animationDurationMillis,
                    captionAction = editCaptionViewUiState.value.captionAction,
                    selectedCount = editCaptionViewUiState.value.selectedIds.size,
                    onActionChosen = viewModel::onCaptionActionSelected
                )
            }
        }
    }
}

/**
 *
 * Contextual UI element below the caption text field
 *
 * Contains:
 * - Delete button
 * - Progress indicator while saving, or a success icon once saved
 * - Character count of current caption against the max caption length
 */
@Composable
private fun EditCaptionActions(
    caption: String?,
    isSaving: Boolean,
    isSaved: Boolean,
    showDelete: Boolean,
    onDelete: () -> Unit,
    maxLength: Int
) {
    // One full-width box holds two boxes: the delete button aligned to the start and the status
    // area aligned to the end.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = Dimens.paddingSmall)
    ) {
        Box(
            modifier = Modifier
                .background(ThemeTokens.colors.background, RoundedCornerShape(4.dp))
                .padding(horizontal = Dimens.paddingLarge - Dimens.paddingSmall)
                .align(Alignment.CenterStart)
                .then(
                    // The delete button keeps its space but is invisible when deleting is not possible
                    if (showDelete) Modifier.clickable { onDelete() } else Modifier.alpha(0f)
                )
                .padding(Dimens.paddingSmall)
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .background(ThemeTokens.colors.iconBackground, CircleShape)
                        .size(24.dp)
                        .padding(4.dp)
                ) {
                    Icon(
                        painterResource(R.drawable.ic_close_v2),
                        contentDescription = null,
                        tint = ThemeTokens.colors.textSecondary
                    )
                }
                Text(
                    text = stringResource(R.string.caption_delete),
                    style = ThemeTokens.typography.labelStyle,
                    color = ThemeTokens.colors.textSecondary
                )
            }
        }

        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(horizontal = Dimens.paddingLarge)
        ) {
            // Saving takes priority over saved: the spinner shows while isSaving is true even if
            // isSaved is also true, and the character count shows only when neither is set.
            if (isSaving) {
                LoadingSpinner()
            } else if (isSaved) {
                Image(
                    painterResource(R.drawable.ic_checkbox_green),
                    "success",
                    Modifier
                        .size(24.dp)
                        .align(Alignment.Center)
                )
            } else {
                // The shown count is capped at maxLength, but the colour check uses the
                // untruncated length. With the default 140, a 150-character caption passes 140 and
                // 140 to the format string, and a caption of exactly 140 already turns the error
                // colour. A null caption counts as 0.
                Text(
                    text = stringResource(R.string.caption_character_count, caption?.take(maxLength)?.length ?: 0, maxLength),
                    style = ThemeTokens.typography.labelStyle,
                    color = if ((caption?.length ?: 0) >= maxLength) {
                        ThemeTokens.colors.error
                    } else {
                        ThemeTokens.colors.textSecondary
                    }
                )
            }
        }
    }
}

/**
 * Caption editor with a scrim behind it, a delete confirmation dialog
 * and a dialog asking which frames a caption action applies to
 */
@Composable
private fun EditCaptionView(
    isEditing: Boolean,
    caption: String?,
    isSaving: Boolean,
    isSaved: Boolean,
    showDelete: Boolean,
    onOverlayTapped: () -> Unit,
    onCaptionChanged: (String) -> Unit,
    onSave: () -> Unit,
    onDelete: () -> Unit,
    animationDurationMillis: Int,
    captionAction: CaptionAction?,
    selectedCount: Int,
    onActionChosen: (target: CaptionTarget?, action: CaptionAction) -> Unit,
) {
    // May be null, so every use below goes through a null-checked call.
    val keyboardController = LocalSoftwareKeyboardController.current

    var showDeleteConfirmation by remember { mutableStateOf(false) }

    // Follows the live editing flag, so the keyboard opens when editing starts and closes as soon
    // as the hide animation begins.
    LaunchedEffect(isEditing) {
        if (isEditing) {
            keyboardController?.show()
        } else {
            keyboardController?.hide()
        }
    }

    if (showDeleteConfirmation) {
        // Called during composition, so the keyboard is hidden again on each recomposition while
        // the confirmation is showing.
        keyboardController?.hide()
        ActionAlertDialog(
            title = stringResource(R.string.caption_delete_title),
            message = stringResource(R.string.caption_delete_message),
            buttons = listOf(
                DialogButton.Cancel,
                DialogButton.Action(stringResource(R.string.caption_delete)) {
                    // The flag is cleared before onDelete runs. The real delete happens only here,
                    // because the inner editor's delete button just opens this dialog.
                    showDeleteConfirmation = false
                    onDelete()
                }
            ),
            onDismiss = {
                showDeleteConfirmation = false
                keyboardController?.show()
            }
        )
    }

    // The sheet is shown whenever the ui state carries a captionAction. Every choice reports back
    // through onActionChosen with that same action, and a null target means no frame was chosen.
    if (captionAction != null) {
        keyboardController?.hide()
        ActionSheet(
            {
                // Handler passed as the sheet's first argument. Like the cancel button, it reports
                // a null target and reopens the keyboard, while the two frame choices leave the
                // keyboard closed.
                onActionChosen(null, captionAction)
                keyboardController?.show()
            },
            stringResource(R.string.caption_action_title),
            stringResource(R.string.caption_action_message, selectedCount),
            listOf(
                DialogButton.Action(stringResource(R.string.caption_action_all_frames)) {
                    onActionChosen(CaptionTarget.ALL_FRAMES, captionAction)
                },
                DialogButton.Action(stringResource(R.string.caption_action_one_frame)) {
                    onActionChosen(CaptionTarget.ONE_FRAME, captionAction)
                },
                DialogButton.Action(stringResource(R.string.caption_action_cancel)) {
                    onActionChosen(null, captionAction)
                    keyboardController?.show()
                }
            )
        )
    }

    Box {
        // The scrim fills the screen behind the editor. It reacts to taps only while editing, so
        // taps on it during the hide animation call nothing.
        Box(
            modifier = (if (isEditing) Modifier.clickable { onOverlayTapped() } else Modifier)
                .backgroundAlphaAnimation(isEditing, animationDurationMillis)
                .fillMaxSize()
        )

        // Calls the inner overload, which takes a modifier and no overlay callback. Its delete
        // button only sets showDeleteConfirmation, so a delete always goes through the dialog
        // above.
        EditCaptionView(
            isEditing = isEditing,
            caption = caption,
            isSaving = isSaving,
            isSaved = isSaved,
            showDelete = showDelete,
            onCaptionChanged = onCaptionChanged,
            onSave = onSave,
            onDelete = { showDeleteConfirmation = true },
            modifier = Modifier
                .editCaptionViewVisibilityAnimation(isEditing, animationDurationMillis)
                .align(Alignment.BottomCenter)
        )
    }
}

/**
 * Text field containing the actual caption, followed by its actions
 */
@Composable
private fun EditCaptionView(
    isEditing: Boolean,
    caption: String?,
    isSaving: Boolean,
    isSaved: Boolean,
    showDelete: Boolean,
    onCaptionChanged: (String) -> Unit,
    onSave: () -> Unit,
    onDelete: () -> Unit,
    maxLength: Int = 140,
    modifier: Modifier
) {
    val focusRequester = remember { FocusRequester() }

    // The shown text always comes from the caption passed in, truncated: with the default
    // maxLength, a 150-character caption shows its first 140 characters.
    val editCaptionViewText = (caption ?: "").take(maxLength)
    // Keeps the field's selection and composition between recompositions; its own text is replaced
    // by editCaptionViewText each time the field is drawn.
    var editCaptionViewTextState by remember { mutableStateOf(TextFieldValue()) }

    // Runs when editing starts or stops. On start it copies the current caption into the state
    // with the cursor after the last character, e.g. at 12 for a 12-character caption, and then
    // requests focus.
    LaunchedEffect(isEditing) {
        if (isEditing) {
            // Put the cursor at the end of the caption when editing starts
            editCaptionViewTextState = editCaptionViewTextState.copy(
                text = editCaptionViewText,
                selection = TextRange(editCaptionViewText.length)
            )
            focusRequester.requestFocus()
        } else {
            // Releases focus when editing ends, while the panel is still sliding out.
            focusRequester.freeFocus()
        }
    }

    Column(
        modifier = modifier
            .background(ThemeTokens.colors.background)
            // Makes the panel a touch target so taps do not fall through to the overlay
            .pointerInput(Unit) {}
    ) {
        HorizontalDivider(thickness = 1.dp, color = ThemeTokens.colors.divider)

        Column {
            // The field shows the caption passed in, not the typed value, so a keystroke appears
            // only once the caption parameter reflects it. The Done key saves.
            BasicTextField(
                value = editCaptionViewTextState.copy(text = editCaptionViewText),
                textStyle = ThemeTokens.typography.bodyStyle.copy(color = ThemeTokens.colors.textPrimary),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(onDone = { onSave() }),
                modifier = Modifier
                    .focusRequester(focusRequester)
                    .padding(horizontal = Dimens.paddingLarge)
                    .padding(top = Dimens.paddingLarge, bottom = Dimens.paddingSmall)
                    .maxHeightAsPercentageOfBottomPosition(0.5f)
                    .fillMaxWidth()
                    .animateContentSize(),
                onValueChange = { captionFromKeyboard ->
                    editCaptionViewTextState = captionFromKeyboard
                    // Removes characters beyond max allowed length
                    onCaptionChanged(captionFromKeyboard.text.take(maxLength))
                },
                decorationBox = { innerTextField ->
                    if (caption.isNullOrEmpty()) {
                        // The placeholder shows whenever the caption is null or empty, and it is
                        // emitted before innerTextField in the decoration box.
                        Text(
                            text = stringResource(R.string.caption_placeholder),
                            style = ThemeTokens.typography.bodyStyle,
                            color = ThemeTokens.colors.textSecondary
                        )
                    }
                    innerTextField()
                }
            )

            // Receives the same maxLength as the field, so the count and its limit match the
            // truncation above.
            EditCaptionActions(caption, isSaving, isSaved, showDelete, onDelete, maxLength)
        }
    }
}

/**
 * Draws a scrim behind the content that fades in while [isVisible] is true.
 * The first composition is not animated.
 */
@Composable
private fun Modifier.backgroundAlphaAnimation(
    isVisible: Boolean,
    durationMillis: Int,
    label: String = "backgroundScrimAnimation"
): Modifier {
    // False only during the first composition. SideEffect sets it once that composition is
    // applied, and the state change causes a second composition.
    var isInitialized by remember { mutableStateOf(false) }

    SideEffect {
        isInitialized = true
    }

    // On the first composition the target is 0 with a zero-length tween. A scrim that starts
    // visible therefore fades from 0 to 0.4 over durationMillis on the next composition instead of
    // appearing at full strength.
    val backgroundAlpha by animateFloatAsState(
        targetValue = if (isVisible && isInitialized) 0.4f else 0f,
        animationSpec = tween(if (isInitialized) durationMillis else 0),
        label = label
    )

    // The alpha is applied to the theme's scrim colour, so at 0 the box is fully transparent.
    return background(ThemeTokens.colors.scrim.copy(alpha = backgroundAlpha))
}

/**
 * Slides the content in from below while [isVisible] is true and out again when it is false.
 *
 * Until the content has been measured it is placed below its own height without animation,
 * so it does not flash in its visible position.
 *
 * @param isVisible Whether the element is currently visible or not.
 * @param durationMillis Duration of the animation in milliseconds.
 */
@Composable
private fun Modifier.editCaptionViewVisibilityAnimation(
    isVisible: Boolean,
    durationMillis: Int
): Modifier {
    // Measured height in pixels, set by onSizeChanged below; it is 0 until the first measurement.
    var height by remember { mutableIntStateOf(0) }
    // Set once the first jump to the hidden position has finished; from then on, changes of
    // isVisible are animated.
    var isReadyToAnimate by remember { mutableStateOf(false) }

    // Target offset, and whether to jump there without animating
    val offsetTarget = if (height != 0 && isReadyToAnimate) {
        // Ready state: visible sits at 0 and hidden at the full height, which pushes the panel
        // down by its own height. With a height of 300 px, hiding animates from (0, 0) to (0,
        // 300).
        IntOffset(0, if (isVisible) 0 else height) to false
    } else {
        // Before measurement the height is 0, so the target is (0, 0) and nothing animates. Once
        // the height is known, e.g. 300, the panel jumps to (0, 300) with a zero-length tween. The
        // end of that jump sets isReadyToAnimate, and the next composition animates up to (0, 0).
        IntOffset(0, height) to true
    }

    val animatedOffset = animateIntOffsetAsState(
        targetValue = offsetTarget.first,
        animationSpec = tween(if (offsetTarget.second) 0 else durationMillis),
        label = "editCaptionViewVisibilityAnimation",
        finishedListener = {
            if (offsetTarget.second) {
                // Only a finished jump sets the flag; the end of a normal slide leaves it
                // unchanged.
                isReadyToAnimate = true
            }
        }
    ).value

    // The offset does not change the measured size. A later height change, e.g. as the text field
    // grows, updates height and so moves the hidden target too.
    return offset { animatedOffset }
        .onSizeChanged { height = it.height }
}

/**
 * Limits the height to [percentage] of the bottom position of the element in the root
 */
@Composable
fun Modifier.maxHeightAsPercentageOfBottomPosition(percentage: Float): Modifier {
    // Starts with no limit, so the first layout is uncapped until the position is known.
    var maxHeight by remember { mutableIntStateOf(Int.MAX_VALUE) }

    // After each layout, the cap is recomputed from the element's bottom edge in root pixels. A
    // bottom at 1600 px with 0.5 gives 800, which pxToDp converts before it is used as the dp
    // maximum.
    return onGloballyPositioned { layoutCoordinates ->
        maxHeight = pxToDp((layoutCoordinates.boundsInRoot().bottom * percentage).toInt())
    }.heightIn(max = maxHeight.dp)
}
