/*
 * Builds the Compose screen for inviting members to the frame given by frameID: people can be
 * invited from typed e-mail or phone text, a picked contact, or a row of suggestions.
 * GiftInviteMembersView gets a Hilt view model and collects its flows into Compose state. It then
 * hands plain values and callbacks to the stateless ContentView. Each user action comes back
 * through a callback that may record an analytics event and then calls a view-model method. The
 * model's flow updates then recompose the screen. A model state of Dismiss closes the screen with
 * onDismiss(false), while the close icon calls onDismiss(true).
 */
package com.rendania.client.ui.gift.flow

import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.rendania.client.R
import com.rendania.client.analytics.AEvent
import com.rendania.client.model.Contact
import com.rendania.client.model.InviteSuggestion
import org.json.JSONObject
import java.util.UUID
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import unnamed.AuraButton
import unnamed.ButtonVariant
import unnamed.ContactInfo
import unnamed.Dimens
import unnamed.ErrorAlertDialog
import unnamed.SuggestionItem

/**
 * Five sample suggestions built by sampleSuggestion, so each JSON object holds only a "name" key
 * and sets no e-mail or phone.
 */
internal val sampleSuggestions: List<InviteSuggestion> =
    listOf(
        sampleSuggestion(name = "Joe"),
        sampleSuggestion(name = "Sarah"),
        sampleSuggestion(name = "Someone With a Long Name"),
        sampleSuggestion(name = "Someone"),
        sampleSuggestion(name = "Else"),
    )

/**
 * Connects the view model to ContentView. onPickContact is handed a callback that the host calls
 * with the chosen contact Uri, and that callback forwards the Uri to attachContact.
 */
@Composable
internal fun GiftInviteMembersView(
    frameID: UUID,
    onPickContact: (onPicked: (Uri) -> Unit) -> Unit,
    onDismiss: (completed: Boolean) -> Unit,
) {
    // hiltViewModel returns the instance held by the nearest ViewModelStoreOwner, so recomposition
    // reuses the same model and its flows.
    val model: GiftInviteMembersViewModel = hiltViewModel()
    val text by model.text.collectAsState()
    val suggestions by model.suggestions.collectAsState()
    val contact by model.contact.collectAsState()
    val showContactInfo by model.showContactInfo.collectAsState()
    val state by model.state.collectAsState()
    val error by model.error.collectAsState()
    // The context is captured once here and passed to load, attachContact, sendInvite and
    // hideSuggestion.
    val context = LocalContext.current

    // Keyed on Unit, so this runs when the view enters composition, not on recomposition. The view
    // event is tracked before load is started, and both run again only if the view leaves and
    // re-enters composition.
    LaunchedEffect(Unit) {
        model.track(event = AEvent.InviteMembers.View)
        model.load(context = context, frameId = frameID)
    }

    // onTextChange writes straight into model.text, so each keystroke goes through the model's
    // flow before the field shows it. The three predicates are passed as function references and
    // are evaluated only when ContentView recomposes.
    ContentView(
        text = text,
        onTextChange = { model.text.value = it },
        suggestions = suggestions,
        contact = contact,
        state = state,
        error = error,
        isTextToFrameEnabled = model::isTextToFrameEnabled,
        isDisclaimerVisible = model::isDisclaimerVisible,
        isValidEmailOrPhone = model::isValidEmailOrPhone,
        showContactInfo = showContactInfo,
        onPickContact = {
            model.track(event = AEvent.InviteMembers.PickContactTapped)
            onPickContact { uri -> model.attachContact(context = context, uri = uri) }
        },
        onDismissContactInfo = model::dismissContactInfoPicker,
        onSendInvite = { input, type, event ->
            event?.let { e -> model.track(event = e) }
            model.sendInvite(context = context, input = input, type = type)
        },
        onSuggestionSelected = { suggestion ->
            model.track(event = AEvent.InviteMembers.HideSuggestionTapped)
            model.hideSuggestion(context = context, suggestion = suggestion)
        },
        onClearError = model::clearError,
        onDismiss = { completed ->
            model.track(event = AEvent.InviteMembers.DismissTapped)
            onDismiss(completed)
        },
    )
}

/**
 * Stateless apart from the local expanded flag: every value it shows comes from its parameters,
 * and every action leaves through a callback.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ContentView(
    text: String,
    onTextChange: (String) -> Unit,
    suggestions: List<InviteSuggestion>,
    contact: Contact?,
    state: GiftInviteMembersViewModel.State,
    error: Throwable?,
    isTextToFrameEnabled: () -> Boolean,
    isDisclaimerVisible: (text: String) -> Boolean,
    isValidEmailOrPhone: (value: String) -> Boolean,
    showContactInfo: Boolean,
    onPickContact: () -> Unit,
    onDismissContactInfo: () -> Unit,
    onSendInvite: (input: String, type: String?, event: AEvent?) -> Unit,
    onSuggestionSelected: (suggestion: InviteSuggestion) -> Unit,
    onClearError: () -> Unit,
    onDismiss: (completed: Boolean) -> Unit,
) {
    // Starts true. It is plain remember, so it resets to true when the composable is recreated,
    // for example on configuration change.
    var expanded by remember { mutableStateOf(value = true) }

    // Restarts each time state changes, and only Dismiss calls onDismiss(false). Because the
    // caller's onDismiss wrapper also tracks DismissTapped, a dismiss driven by the model records
    // that event too.
    LaunchedEffect(state) {
        if (state == GiftInviteMembersViewModel.State.Dismiss) {
            onDismiss(false)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = stringResource(R.string.invite_members_title)) },
                actions = {
                    IconButton(onClick = { onDismiss(true) }) {
                        Icon(imageVector = Icons.Default.Close, contentDescription = null)
                    }
                },
            )
        },
    ) { innerPadding ->
        Column(modifier = Modifier.padding(innerPadding)) {
            // Only this inner column scrolls. The outer column does not, so the suggestion block
            // placed after the spacer stays at the bottom.
            Column(
                modifier = Modifier.padding(Dimens.screenPadding).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text(
                    text = stringResource(R.string.invite_members_invite),
                    style = MaterialTheme.typography.titleLarge,
                )
                // Chosen anew on each recomposition from isTextToFrameEnabled, which is read from
                // the model at that moment.
                Text(
                    text =
                        if (isTextToFrameEnabled()) {
                            stringResource(R.string.invite_members_sms_dialog)
                        } else {
                            stringResource(R.string.invite_members_sms_disabled)
                        },
                    style = MaterialTheme.typography.bodyMedium,
                )
                // Goes through the caller's wrapper, which tracks PickContactTapped and then asks
                // the host to open its contact picker.
                AuraButton(
                    onClick = onPickContact,
                    modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                    variant = ButtonVariant.Tertiary,
                    contentPadding = PaddingValues(6.dp),
                ) {
                    Text(text = stringResource(R.string.invite_members_pick_contact))
                }
                OutlinedTextField(
                    value = text,
                    onValueChange = onTextChange,
                    label = { Text(stringResource(R.string.invite_members_text_placeholder)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Done),
                    // Suggestions are hidden while the text field has focus.
                    modifier =
                        Modifier.fillMaxWidth()
                            .padding(top = 8.dp)
                            .onFocusChanged { expanded = !it.isFocused },
                )
                // Enabled only while isValidEmailOrPhone accepts the current text. This path
                // passes a null type, while the suggestion and contact paths pass the person's
                // name.
                AuraButton(
                    text = stringResource(R.string.invite_members_send),
                    variant = ButtonVariant.Primary,
                    enabled = isValidEmailOrPhone(text),
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                    onClick = { onSendInvite(text, null, AEvent.InviteMembers.SendInviteTapped) },
                )
                // Re-evaluated with the current text on every recomposition, so the disclaimer
                // appears and disappears as the user types.
                if (isDisclaimerVisible(text)) {
                    Text(
                        text = stringResource(R.string.invite_members_disclaimer),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.padding(top = 8.dp),
                    )
                }
            }

            // weight(1f) takes the leftover height of the outer column, pushing the suggestion
            // block to the bottom of the screen.
            Spacer(modifier = Modifier.weight(1f))

            // Both conditions must hold. For example, with five suggestions but the text field
            // focused, expanded is false and the block is hidden.
            if (expanded && suggestions.isNotEmpty()) {
                Column {
                    Text(
                        text = stringResource(R.string.invite_members_import_header),
                        modifier = Modifier.padding(horizontal = Dimens.screenPadding),
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Text(
                        text = stringResource(R.string.invite_members_import_subheader),
                        modifier = Modifier.padding(top = 4.dp).padding(horizontal = Dimens.screenPadding),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    LazyRow(
                        modifier = Modifier.padding(top = 8.dp),
                        contentPadding = PaddingValues(Dimens.screenPadding),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // onSelect goes to onSuggestionSelected, whose wrapper tracks
                        // HideSuggestionTapped and asks the model to hide that suggestion.
                        items(suggestions) { suggestion ->
                            SuggestionItem(
                                suggestion = suggestion,
                                // Invites by e-mail when present, otherwise by phone number.
                                onInvite = {
                                    if (!suggestion.email.isNullOrBlank()) {
                                        onSendInvite(
                                            suggestion.email,
                                            suggestion.name,
                                            AEvent.InviteMembers.InviteSuggestionTapped,
                                        )
                                    } else if (!suggestion.phoneNumber.isNullOrBlank()) {
                                        // When both e-mail and phone are null or blank, tapping
                                        // invite sends nothing and tracks no event.
                                        onSendInvite(
                                            suggestion.phoneNumber,
                                            suggestion.name,
                                            AEvent.InviteMembers.InviteSuggestionTapped,
                                        )
                                    }
                                },
                                onSelect = { onSuggestionSelected(suggestion) },
                            )
                        }
                    }
                }
            }
        }
    }

    // These overlays are emitted after the Scaffold as siblings, so their placement depends on the
    // parent that hosts ContentView. state holds a single value, so Sending and Sent are never
    // shown together.
    AnimatedVisibility(
        visible = state == GiftInviteMembersViewModel.State.Sending,
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        Text(text = stringResource(R.string.invite_members_sending))
    }
    AnimatedVisibility(
        visible = state == GiftInviteMembersViewModel.State.Sent,
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        Text(text = stringResource(R.string.invite_members_sent))
    }

    // Shown only while the model's flag is set and a contact is present. Choosing an entry sends
    // that entry's value with the contact's name and passes a null event, so nothing is tracked.
    if (showContactInfo && contact != null) {
        ContactInfo(
            contact = contact,
            onSelect = { onSendInvite(it.value, contact.name, null) },
            onDismiss = onDismissContactInfo,
        )
    }

    // The dialog stays for as long as the model's error flow is non-null, and dismissing it calls
    // onClearError.
    error?.let { throwable ->
        ErrorAlertDialog(
            error = throwable,
            onDismissRequest = onClearError,
        )
    }
}

/**
 * Wraps a JSON object that holds only the given name.
 */
private fun sampleSuggestion(name: String): InviteSuggestion =
    InviteSuggestion(JSONObject().put("name", name))
