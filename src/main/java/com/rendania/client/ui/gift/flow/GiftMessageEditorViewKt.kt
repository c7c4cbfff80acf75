/*
 * Builds the gift message editor screen: a Hilt view model supplies flows for the message text,
 * the selected asset, the saving flag, the editor state and the error. GiftMessageEditorView
 * collects these flows and passes them to the stateless ContentView. It also passes callbacks that
 * first log an analytics event and then call the view model or the caller. Changing or cropping
 * the photo is handed to the caller, which returns the new asset through a callback that goes back
 * into selectAsset. ContentView lays the message field over the photo and caps the message at 100
 * characters. It shows a counter and dismiss and save buttons, and it reacts to the editor state
 * and to a non-null error.
 */
package com.rendania.client.ui.gift.flow

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.rendania.client.R
import com.rendania.client.analytics.AEvent
import com.rendania.client.model.Store
import com.rendania.frame.model.DisplayableAsset
import java.util.UUID
import unnamed.AuraButton
import unnamed.ButtonSize
import unnamed.ButtonVariant
import unnamed.Dimens
import unnamed.ErrorAlertDialog

/**
 * Entry composable that wires the view model to ContentView; the caller owns photo picking,
 * cropping and closing the screen, and receives true from the dismiss button or false when the
 * view model reaches the Dismiss state.
 */
@Composable
fun GiftMessageEditorView(frameID: UUID,asset: DisplayableAsset?,onChangePhoto: ((DisplayableAsset)-> Unit) -> Unit,onCropPhoto: (DisplayableAsset, (DisplayableAsset) -> Unit) -> Unit,onDismiss: (Boolean) -> Unit,) {
    // hiltViewModel gives the instance scoped to the nearest ViewModelStoreOwner, so recomposition
    // reuses the same view model and its state.
    val viewModel: GiftMessageEditorViewModel = hiltViewModel()
    // Each collected value triggers recomposition when its flow emits, which keeps ContentView in
    // step with the view model.
    val textState by viewModel.textState.collectAsState()
    val assetState by viewModel.assetState.collectAsState()
    val isSavingState by viewModel.isSavingState.collectAsState()
    val editorState by viewModel.editorState.collectAsState()
    val errorState by viewModel.errorState.collectAsState()
    // Keyed on Unit, so the view event and the load run once when the screen enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        viewModel.track(AEvent.GiftMessageEditor.View)
        viewModel.load(frameId = frameID, asset = asset)
    }
    // All state flows in from the view model; ContentView only reports user actions back through
    // these lambdas.
    ContentView(
        textFieldValue = textState,
        asset = assetState,
        isSaving = isSavingState,
        editorState = editorState,
        error = errorState,
        onMessageChange = { viewModel.updateMessage(message = it) },
        onChangeAsset = {
            viewModel.track(AEvent.GiftMessageEditor.ChangeAssetTapped)
            onChangePhoto {
                // The caller invokes this with the picked asset, which replaces the asset held by
                // the view model.
                viewModel.selectAsset(it)
            }
        },
        onCropAsset = {
            viewModel.track(AEvent.GiftMessageEditor.CropAssetTapped)
            assetState?.let { selectedAsset ->
                onCropPhoto(selectedAsset) {
                    // The cropped result replaces the current asset; if no asset is loaded yet,
                    // the tap is tracked but no crop is opened.
                    viewModel.selectAsset(it)
                }
            }
        },
        onSave = {
            viewModel.track(AEvent.GiftMessageEditor.SaveTapped)
            viewModel.save(executor = Store.STORE_EXECUTOR)
        },
        onClearError = { viewModel.clearError() },
        onDismiss = {
            viewModel.track(AEvent.GiftMessageEditor.DismissTapped)
            onDismiss(it)
        },
    )
}
/**
 * Draws a borderless text field over the photo, with white shadowed text and a placeholder shown
 * while the value is empty.
 */
@Composable
private fun MessageTextField(
    textFieldValue: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    label: String,
    modifier: Modifier,
) {
    // Remembered so the decoration box keeps the same interaction source across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    // The vertical gradient goes from a fully transparent scrim at the top to a half-opaque one at
    // the bottom, so white text stays readable over a bright photo.
    BasicTextField(
        value = textFieldValue,
        onValueChange = onValueChange,
        modifier = modifier.background(
            brush = Brush.verticalGradient(
                0f to MaterialTheme.colorScheme.scrim.copy(alpha = 0f),
                1f to MaterialTheme.colorScheme.scrim.copy(alpha = 0.5f),
            ),
        ),
        textStyle = MaterialTheme.typography.bodyLarge.copy(
            color = Color.White,
            shadow = Shadow(
                color = MaterialTheme.colorScheme.scrim.copy(alpha = 0.75f),
                blurRadius = 8f,
            ),
        ),
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Sentences,
            keyboardType = KeyboardType.Text,
        ),
        cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
        decorationBox = { innerTextField ->
            TextFieldDefaults.DecorationBox(
                value = textFieldValue.text,
                innerTextField = innerTextField,
                enabled = true,
                singleLine = true,
                visualTransformation = VisualTransformation.None,
                interactionSource = interactionSource,
                placeholder = {
                    Text(
                        text = label,
                        color = Color.White.copy(alpha = 0.5f),
                        style = MaterialTheme.typography.bodyLarge,
                    )
                },
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                container = {},
            )
        },
    )
}
/**
 * Stateless layout for the editor; every change goes out through the callbacks and comes back as
 * new parameters.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun ContentView(
    textFieldValue: TextFieldValue,
    asset: DisplayableAsset?,
    isSaving: Boolean,
    editorState: GiftMessageEditorViewModel.State,
    error: Throwable?,
    onMessageChange: (TextFieldValue) -> Unit,
    onChangeAsset: () -> Unit,
    onCropAsset: () -> Unit,
    onSave: () -> Unit,
    onClearError: () -> Unit,
    onDismiss: (Boolean) -> Unit,
) {
    // Attached to the message field below; it must be in place before the effect runs, which holds
    // because effects run after composition.
    val messageTextFieldFocusRequester = remember { FocusRequester() }

    // Runs once on entry and focuses the message field, which usually raises the keyboard.
    LaunchedEffect(Unit) {
        messageTextFieldFocusRequester.requestFocus()
    }

    // Restarts whenever editorState changes; reaching Dismiss closes the screen with false, while
    // the dismiss button passes true.
    LaunchedEffect(editorState) {
        if (editorState == GiftMessageEditorViewModel.State.Dismiss) {
            onDismiss(false)
        }
    }

    Scaffold(
        bottomBar = {
            Row(
                modifier = Modifier.padding(Dimens.screenPadding),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // Dismiss button; the true flag lets the caller tell a user dismissal from a
                // state-driven one.
                AuraButton(
                    onClick = { onDismiss(true) },
                    modifier = Modifier.weight(1f),
                    text = stringResource(R.string.gift_message_dismiss_text),
                    size = ButtonSize.Small,
                )
                // Shows its loading state while isSaving is true; every tap still calls onSave.
                AuraButton(
                    onClick = onSave,
                    modifier = Modifier.weight(1f),
                    loading = isSaving,
                    text = stringResource(R.string.save_text),
                    variant = ButtonVariant.Primary,
                    size = ButtonSize.Small,
                )
            }
        },
    ) {
        // The Scaffold's inner padding keeps the content clear of the bottom button bar.
        Column(
            modifier = Modifier
                .padding(paddingValues = it)
                .fillMaxSize()
                .padding(Dimens.screenPadding),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.modal_gift_title_text),
                style = MaterialTheme.typography.headlineSmall,
            )
            Text(
                text = stringResource(R.string.gift_message_subtitle_text),
                modifier = Modifier.padding(top = 4.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            // With a 1.6 ratio the height follows the width, for example 320dp wide gives 200dp
            // tall.
            Box(
                modifier = Modifier
                    .padding(top = 48.dp)
                    .fillMaxWidth()
                    .aspectRatio(ratio = 1.6f),
            ) {
                // Fills the box and crops to cover it; tapping the photo starts the crop flow
                // through the caller.
                GlideImage(
                    model = asset,
                    contentDescription = null,
                    modifier = Modifier
                        .matchParentSize()
                        .clickable {
                            onCropAsset()
                        },
                    contentScale = ContentScale.Crop,
                )
                // Sits at the bottom of the photo; because the text is trimmed before it reaches
                // the view model, pasting 120 characters keeps only the first 100.
                MessageTextField(
                    textFieldValue = textFieldValue,
                    // Limit the message to 100 characters
                    onValueChange = { onMessageChange(it.copy(text = it.text.take(n = 100))) },
                    label = stringResource(R.string.message_hint_text),
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomStart)
                        .focusRequester(messageTextFieldFocusRequester),
                )
                // Pencil button in the top-right corner of the photo that opens the caller's photo
                // picker.
                IconButton(
                    onClick = onChangeAsset,
                    modifier = Modifier.align(Alignment.TopEnd),
                ) {
                    Icon(imageVector = Icons.Default.Edit, contentDescription = null)
                }
            }
            // Shows the current length against the same cap of 100 used when trimming, so typing
            // "Hi" passes 2 and 100 to the format string.
            Text(
                text = stringResource(R.string.gift_message_counter_text, textFieldValue.text.length, 100),
                modifier = Modifier
                    .padding(top = 8.dp)
                    .align(Alignment.End),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }

    // Declared after the Scaffold, so the spinner draws above the screen content while the state
    // is Saving.
    AnimatedVisibility(
        visible = editorState == GiftMessageEditorViewModel.State.Saving,
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        CircularProgressIndicator()
    }

    // While the state is Saved, an empty full-size spacer fades in above the content.
    AnimatedVisibility(
        visible = editorState == GiftMessageEditorViewModel.State.Saved,
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        Spacer(
            modifier = Modifier.fillMaxSize(),
        )
    }
    // The dialog stays up while error is non-null; onClearError lets the view model clear it,
    // which removes the dialog.
    if (error != null) {
        ErrorAlertDialog(
            error = error,
            onDismissRequest = { onClearError() },
        )
    }
}
