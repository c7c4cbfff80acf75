/*
 * Lets the user invite someone to a frame in one of three ways: typing an email or phone number,
 * picking a device contact, or tapping an entry in a horizontal list of suggestions. Email invites
 * go through sendInvite, which calls ClientAPI.addFrameContributor and reports progress and
 * outcome to an InviteCallback. Phone invites are handed to SmsRequest together with a host
 * object. Each suggestion row's look comes from three state sets kept in SuggestionAdapter, which
 * the callbacks change before asking for a payload-only rebind. Suggestions reach the fragment
 * from the cleanup task, through a listener registered in onCreateView and removed in
 * onDestroyView; pendingName carries the invitee's display name into whichever send path runs
 * next.
 */
package com.rendania.client.ui.invites;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.InviteSuggestion;
import com.rendania.client.model.results.AddContributorResult;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.BaseFragment;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.util.AppMessages;
import com.rendania.client.views.AvatarThumbnailView;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleObserver;

import unnamed.AppPrefs;
import unnamed.BlankStringChecker;
import unnamed.ColorUtils;
import unnamed.ContactPickerDialog;
import unnamed.EmailValidator;
import unnamed.PhoneNumberNormalizer;
import unnamed.ValidatingTextWatcher;

/**
 * Implements ContactPickListener so that ContactPickerDialog can hand back the single entry the
 * user chose when a contact has several phone numbers or emails.
 */
public class InviteMemberFragment extends BaseFragment implements ContactPickerDialog.ContactPickListener {

    /**
     * Request codes that tie the permission callback and the contact-picker result back to this
     * fragment; they are compared in onRequestPermissionsResult and onActivityResult.
     */
    private static final int REQUEST_CONTACTS = 325;
    private static final int REQUEST_PICK_CONTACT = 351;

    /**
     * Argument keys; newInstance writes both and onCreateView reads both, so the fragment needs
     * arguments created by newInstance.
     */
    private static final String EXTRA_SERIALIZABLE_FRAME_ID = "EXTRA_SERIALIZABLE_FRAME_ID";
    private static final String EXTRA_STRING_ANALYTIC_SOURCE = "EXTRA_STRING_ANALYTIC_SOURCE";

    private EditText inputField;

    private Frame frame;
    /**
     * Display name sent along with the next invite. inviteSuggestion sets it, and afterTextChanged
     * clears it on every edit of the input field, including the setText done by onContactPicked.
     */
    private String pendingName;

    /**
     * Held on the fragment rather than the view, so it outlives view recreation;
     * updateSuggestionList then reuses it and reattaches it to the new RecyclerView.
     */
    private SuggestionAdapter suggestionAdapter;
    private InviteSuggestionListener suggestionListener;
    private String analyticSource;

    public InviteMemberFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the frame id as a Serializable UUID. onCreateView casts it straight back to UUID, so
     * the fragment should be created through this factory.
     */
    public static InviteMemberFragment newInstance(UUID frameId, String source) {
        InviteMemberFragment fragment = new InviteMemberFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_SERIALIZABLE_FRAME_ID, frameId);
        args.putString(EXTRA_STRING_ANALYTIC_SOURCE, source);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The frame is looked up again each time the view is created, and is null when the frame
        // manager has no frame for the id.
        frame = ClientData.getInstance().getFrameManager().getFrame((UUID) getArguments().getSerializable(EXTRA_SERIALIZABLE_FRAME_ID));
        analyticSource = getArguments().getString(EXTRA_STRING_ANALYTIC_SOURCE);

        // With no frame the fragment returns no view. The suggestion listener is then never
        // registered and no analytics are sent; later handlers check frame or suggestionAdapter
        // for null.
        if (frame == null) {
            Logger.error("frame == null");
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_invite_member, container, false);

        view.findViewById(R.id.pickContactButton).setOnClickListener(this::onPickContactsClicked);
        final TextView sendButton = view.findViewById(R.id.send);
        sendButton.setOnClickListener(this::onInviteTextClicked);

        inputField = view.findViewById(R.id.emailPhoneField);

        // The first of two watchers on the same field. It is given the send button and a check
        // that accepts input when it is either a valid email or a valid phone number.
        inputField.addTextChangedListener(new ValidatingTextWatcher(view.findViewById(R.id.send), false) {
            @Override
            public boolean isValid(String input) {
                return EmailValidator.isValid(input) || PhoneNumberNormalizer.isValidNumber(input);
            }
        });

        // The second watcher only drives the send button's fade and resets pendingName.
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change starts a fade-in. For a deletion down to empty text,
                // afterTextChanged then runs with length 0 and starts the fade-out, whose cancel()
                // stops this fade-in.
                animateFooterVisibility(false, sendButton);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed or replaced text no longer belongs to any suggestion, so the carried name
                // is dropped. Example: type "a" and then delete it; onTextChanged fades the button
                // in, and afterTextChanged sees length 0 and fades it out.
                pendingName = null;
                if (s.length() == 0) {
                    animateFooterVisibility(true, sendButton);
                }
            }
        });

        // While the field has focus the pick-contact button is hidden; on focus loss it comes back
        // and the keyboard is closed.
        inputField.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(view, v, hasFocus));

        // suggestions
        updateSuggestionList(view, ClientData.getInstance().getCleanupTask().getSuggestions(frame.getId()));

        // Created after the first updateSuggestionList call so that the initial list comes
        // straight from the cleanup task. Its constructor also registers it as a lifecycle
        // observer of this fragment.
        suggestionListener = new InviteSuggestionListener();
        ClientData.getInstance().getCleanupTask().addListener(suggestionListener);

        // Analytics properties are built with a double-brace initialiser, an anonymous HashMap
        // subclass filled in its instance block; the same pattern recurs throughout the file.
        ClientAnalytics.getInstance().track(ClientAnalytics.ADD_MEMBERS_VIEW, new HashMap<String, Object>() {{
            put(ClientAnalytics.KEY_STRING_SOURCE, analyticSource);
        }});

        return view;
    }

    private void onPickContactsClicked(View view) {
        launchContactPicker();
    }

    private void onInviteTextClicked(View view) {
        submitInvite(inputField.getText().toString());
    }

    /**
     * view is the fragment's root view and focused is the input field. The root's window token is
     * the one used to hide the soft keyboard when focus leaves the field.
     */
    private void onFocusChanged(View view, View focused, boolean hasFocus) {
        if (hasFocus) {
            view.findViewById(R.id.pickContactButton).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.pickContactButton).setVisibility(View.VISIBLE);
            if (getActivity() != null) {
                InputMethodManager imm =
                        (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * hide=true cancels any running fade and fades to alpha 0, then sets the button INVISIBLE, so
     * it keeps its layout space. hide=false first makes a non-visible button VISIBLE at alpha 0,
     * so it fades in instead of popping in at the old alpha.
     */
    private void animateFooterVisibility(boolean hide, TextView footerButton) {
        if (hide) {
            footerButton.animate().cancel();
            footerButton
                    .animate()
                    .alpha(0f)
                    .withEndAction(() -> hideView(footerButton));
        } else {
            if (footerButton.getVisibility() != View.VISIBLE) {
                footerButton.setAlpha(0f);
                footerButton.setVisibility(View.VISIBLE);
            }
            footerButton
                    .animate()
                    .alpha(1f);
        }
    }

    /**
     * When the permission is missing, hasContactsPermission asks for it and returns false; the
     * picker is then started from onRequestPermissionsResult once the user grants it.
     */
    private void launchContactPicker() {
        if (hasContactsPermission()) {
            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
            contactPickerIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            startActivityForResult(contactPickerIntent, REQUEST_PICK_CONTACT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker request is handled here, and only for RESULT_OK while the fragment still
        // has a context, since every query below needs that context's ContentResolver.
        if (requestCode == REQUEST_PICK_CONTACT && resultCode == Activity.RESULT_OK && getContext() != null) {
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            // All three cursors are declared before the try so that the finally block can close
            // whichever ones were opened, even when a later query or read throws.
            Cursor cursor = null, phones = null, emails = null;
            try{
                cursor = getContext().getContentResolver().query(uri, null, null, null, null);

                // The picked-contact URI points to one contact, so only its first row is read, for
                // the id and the display name.
                if (cursor != null && cursor.moveToFirst()) {
                    final String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    final List<String> contacts = new ArrayList<>();
                    final List<String> labels = new ArrayList<>();

                    // Phone rows are filtered by the contact id through a bound selection
                    // argument; the same is done for email rows below.
                    phones = getContext().getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id }, null );

                    while (phones != null && phones.moveToNext()) {
                        // The label is the localized string for the phone type, kept at the same
                        // index as its number so the chooser can show both together.
                        String label = getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))));
                        String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        contacts.add(number); // save phone number to use in inviting
                        labels.add(label);
                    }

                    // Emails are appended after the phones, so in contacts and labels all phone
                    // numbers come first and all emails after them, with the two lists
                    // index-aligned.
                    emails = getContext().getContentResolver().query(
                            ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] { id }, null );

                    while (emails != null && emails.moveToNext()){
                        String label = getString(ContactsContract.CommonDataKinds.Email.getTypeLabelResource(emails.getInt(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE))));
                        String email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        contacts.add(email); // save email to use in inviting
                        labels.add(label);
                    }

                    // The number of entries decides the path. Zero entries shows a message, one
                    // entry fills the field directly, and more opens the chooser. Example: one
                    // mobile number and one work email gives size 2, so the chooser opens.
                    if (contacts.isEmpty()) {
                        AppMessages.showFragmentMessage(getString(R.string.add_members_no_info), this, AppMessages.MessageDuration.LONG).show();
                    } else if (contacts.size() == 1) {
                        onContactPicked(contacts.get(0), name);
                    } else {
                        // several entries: let the user choose one
                        final String currentName = name;
                        // Posting to a Handler delays the dialog until after onActivityResult has
                        // returned and the finally block has closed the cursors; the lists are
                        // held by the lambda.
                        new android.os.Handler().post(() -> showContactChooser(currentName, contacts, labels));
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (phones != null) {
                    phones.close();
                }
                if (emails != null) {
                    emails.close();
                }
            }
        }
    }

    /**
     * The posted runnable can run after the fragment has been detached, so the activity is checked
     * before its fragment manager is used.
     */
    private void showContactChooser(String name, List<String> contacts, List<String> labels) {
        if (getActivity() != null) {
            ContactPickerDialog.show(this, getActivity().getSupportFragmentManager(), name, contacts, labels);
        }
    }

    @Override
    public void onContactPicked(final String input, String name) {
        final List<String> inputList = new ArrayList<String>(){{
            add(input);
        }};
        ClientAnalytics.getInstance().track("Members: ContactPicked", new HashMap<String, Object>() {{
            put(ClientAnalytics.KEY_STRING_SOURCE, analyticSource);
            put(ClientAnalytics.KEY_INT_COUNT, 1);
            // The analytics key is chosen by whether the value parses as an email. Anything else,
            // including a phone number, is logged under the phones key.
            put(EmailValidator.isValid(input) ? ClientAnalytics.KEY_STRING_INVITE_EMAILS : ClientAnalytics.KEY_STRING_INVITE_PHONES, inputList);
        }});
        inputField.setText(input);
    }

    private void submitInvite(String input) {
        // The same rule as the send-button watcher, checked again because this method can be
        // reached with any text; input that is neither an email nor a phone number is silently
        // ignored.
        if (!EmailValidator.isValid(input) && !PhoneNumberNormalizer.isValidNumber(input)) {
            return;
        }

        // An input that passes both checks is sent as an email, since that check comes first.
        if (EmailValidator.isValid(input)) {
            sendInvite(input, false, new ContactCallback(input));
        } else if (PhoneNumberNormalizer.isValidNumber(input) && getActivity() instanceof AuraActivity) {
            SmsRequest.ActivityInviteHost host = new SmsRequest.ActivityInviteHost(
                    (AuraActivity) getActivity(), this::resetAndFinish);
            SmsRequest.sendInvite(
                    frame,
                    input,
                    pendingName,
                    host,
                    getActivity().getPackageManager(),
                    analyticSource);
        }
    }

    /**
     * Returns false when nothing has been typed, or when there is no context or input field, so
     * the caller can leave at once. It returns true when it has shown a dialog, and in that case
     * onConfirm runs only if the user picks discard.
     */
    public boolean confirmDiscardIfNeeded(final Runnable onConfirm) {
        if (getContext() == null || inputField == null || inputField.getText().length() == 0) {
            return false;
        }

        AlertDialog dialog;
        {
            // A mutable flag shared by both lambdas. The dismiss listener also fires after the
            // positive button, so the flag keeps a confirmed discard from also being logged as a
            // cancel.
            final AtomicBoolean confirmed = new AtomicBoolean(false);
            dialog = new AlertDialog.Builder(
                    getContext(), R.style.AppTheme_AlertDialogTheme)
                    .setTitle(R.string.navigate_away_title)
                    .setMessage(getString(R.string.navigate_away_message_with_text, inputField.getText()))
                    .setPositiveButton(R.string.navigate_away_discard, (dialog1, which) -> {
                        confirmed.set(true);
                        ClientAnalytics.getInstance().track(ClientAnalytics.MEMBERS_DISCARD_CONFIRM);
                        if (onConfirm != null) {
                            onConfirm.run();
                        }
                    })
                    .setNegativeButton(R.string.navigate_away_resume, null)
                    .setOnDismissListener(dialog1 -> {
                        if (!confirmed.get()) {
                            ClientAnalytics.getInstance().track(ClientAnalytics.MEMBERS_DISCARD_CANCEL);
                        }
                    }).create();
            // The warning event is logged when the dialog is built, before it is shown.
            ClientAnalytics.getInstance().track(ClientAnalytics.MEMBERS_DISCARD_WARNING);
        }

        // The positive button's colour is set in the show listener because AlertDialog buttons can
        // only be fetched once the dialog is showing.
        final int doneTextColor = ColorUtils.getColor(getContext(), R.color.buluWhite80p);
        dialog.setOnShowListener(dialog1 -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(doneTextColor));
        dialog.show();

        return true;
    }

    /** The host activity's loading dialog shows the message while an invite is sent. */
    private void showMessage(String message, boolean cancelable) {
        if (getActivity() instanceof AuraActivity) {
            ((AuraActivity) getActivity()).showLoading(message, cancelable);
        }
    }

    private void hideProgress() {
        if (getActivity() instanceof AuraActivity) {
            ((AuraActivity) getActivity()).hideLoadingDialog();
        }
    }

    /**
     * The completion passed to SmsRequest for typed phone numbers: it clears the field and then
     * leaves the screen.
     */
    private void resetAndFinish() {
        clearInput();
        finishOrPop();
    }

    private void clearInput() {
        // The field is only cleared while the fragment is at least STARTED; setText would
        // otherwise fire both watchers and their animations on a view that is not on screen.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            inputField.setText(null);
        }
    }

    /**
     * Tells an AuraActivity host that the invite flow is done. It then closes a dedicated
     * InviteMemberActivity, or pops this fragment off the back stack of any other host.
     */
    public void finishOrPop() {
        if (getActivity() instanceof AuraActivity) {
            ((AuraActivity) getActivity()).onInviteFinished();
        }

        if (getActivity() instanceof InviteMemberActivity) {
            getActivity().finish();
        } else if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * The callback is always told that work is in progress before the request starts. The params
     * map is built once and reused for the invite, success and failure events, so all three carry
     * the same properties.
     */
    private void sendInvite(String email, boolean isInstant, InviteCallback callback) {
        callback.setInProgress(true);
        final Map<String, Object> params = new HashMap<String, Object>() {{
            put(ClientAnalytics.KEY_IS_INSTANT, isInstant);
            put(ClientAnalytics.KEY_STRING_SOURCE, analyticSource);
            put(ClientAnalytics.KEY_INT_COUNT, 1);
            put(ClientAnalytics.KEY_STRING_INVITE_EMAILS, new ArrayList<String>() {{
                add(email);
            }});
        }};
        ClientAnalytics.getInstance().track("Members: Invite", params);
        // pendingName goes to the server with the email, so a suggestion's name travels with its
        // invite.
        ClientAPI.getInstance().addFrameContributor(frame.getId(), email, null, pendingName, new ClientAPI.ApiCallback2<AddContributorResult>(this) {
            @Override
            public void onSuccess(AddContributorResult result) {
                ClientAnalytics.getInstance().track("Members: InviteSuccess", params);
                // The updated frame is stored before the lifecycle check, so the frame manager is
                // updated even when the UI is no longer started.
                ClientData.getInstance().getFrameManager().updateFrame(result.getFrame());
                // When the fragment is below STARTED the callback is not called at all, not even
                // setInProgress(false), so the UI is left as it was when the request began.
                if (!InviteMemberFragment.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    return;
                }
                callback.setInProgress(false);
                callback.onSent();
            }

            @Override
            public void onFailure(APIClient.APIException error) {
                ClientAnalytics.getInstance().track("Members: InviteFailed", new HashMap<String, Object>() {{
                    putAll(params);
                    // A missing error, or one without a status, is logged with a null error code.
                    put(ClientAnalytics.KEY_INT_ERROR_CODE, error == null ? null : error.getStatusCode());
                }});
                if (!InviteMemberFragment.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    return;
                }
                callback.setInProgress(false);
                // A 409 Conflict status is treated as the invitee already being a member or
                // already invited, and this duplicate case is reported separately from all other
                // failures.
                if (error != null && error.getStatusCode() != null && error.getStatusCode() == 409) {
                    callback.onFailed(true);
                } else {
                    callback.onFailed(false);
                }
            }
        }, null);
    }

    // offer up suggestions
    private void updateSuggestionList(final View view, final List<InviteSuggestion> suggestions) {
        // A null or empty list hides the header and leaves any existing adapter contents as they
        // are.
        if (suggestions == null || suggestions.isEmpty()) {
            view.findViewById(R.id.suggestionHeader).setVisibility(View.GONE);
            return;
        }

        // This event fires on every non-empty update, including refreshes pushed later by the
        // suggestion listener, not only on first display.
        ClientAnalytics.getInstance().track(ClientAnalytics.ADD_MEMBERS_VIEW_INSTANT, new HashMap<String, Object>() {{
            put(ClientAnalytics.KEY_STRING_SOURCE, analyticSource);
            put(ClientAnalytics.KEY_INT_COUNT, suggestions.size());
        }});
        view.findViewById(R.id.suggestionHeader).setVisibility(View.VISIBLE);

        // The reuse path replaces the adapter's list and redraws every row. The selected, sent and
        // failed sets are kept, so state carries over to equal suggestions in the new list.
        if (suggestionAdapter != null) {
            suggestionAdapter.setSuggestions(suggestions);
            suggestionAdapter.notifyDataSetChanged();
            // A recreated view has a new list that still needs the kept adapter.
            RecyclerView currentList = view.findViewById(R.id.suggestions);
            if (currentList.getAdapter() != suggestionAdapter) {
                currentList.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
                currentList.setAdapter(suggestionAdapter);
            }
        } else {
            // The first time through, a horizontal layout manager and a new adapter are attached
            // to the list.
            RecyclerView rv = view.findViewById(R.id.suggestions);
            rv.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            suggestionAdapter = new SuggestionAdapter();
            suggestionAdapter.setSuggestions(suggestions);
            rv.setAdapter(suggestionAdapter);
        }
    }

    /**
     * INVISIBLE rather than GONE, so hiding the send button does not shift the layout.
     */
    private static void hideView(TextView view) {
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Row state lives in three sets, matched against the list by InviteSuggestion equality.
     * setSuggestions keeps the list object it is given, so removeSuggestion edits that same list.
     */
    private class SuggestionAdapter extends RecyclerView.Adapter<SuggestionViewHolder> {
        private List<InviteSuggestion> suggestions;

        private final Set<InviteSuggestion> selectedSuggestions = new HashSet<>();
        private final Set<InviteSuggestion> sentSuggestions = new HashSet<>();
        private final Set<InviteSuggestion> failedSuggestions = new HashSet<>();

        /**
         * The partial-update payload passed to notifyItemChanged. A bind that carries it animates
         * to the new state instead of rebinding from scratch.
         */
        private final Integer payloadChange = 1;

        @SuppressWarnings("UnusedParameters")
        @NonNull
        @Override
        public SuggestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SuggestionViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(
                                    R.layout.view_new_member_suggestion,
                                    parent,
                                    false));
        }

        @Override
        public void onBindViewHolder(@NonNull SuggestionViewHolder holder, int position) {
            // A full bind delegates with an empty payload list, which always takes the plain bind
            // branch.
            onBindViewHolder(holder, position, new ArrayList<>());
        }

        @Override
        public void onBindViewHolder(@NonNull SuggestionViewHolder holder, int position, List<Object> payloads) {
            InviteSuggestion suggestion = suggestions.get(position);
            // Only the first payload is checked. A rebind without the marker redraws the whole
            // row, while one with the marker only animates the state icons and colours.
            if (payloads.isEmpty() || !payloads.get(0).equals(payloadChange)) {
                holder.bind(
                        suggestion,
                        selectedSuggestions.contains(suggestion),
                        failedSuggestions.contains(suggestion),
                        sentSuggestions.contains(suggestion));
            } else {
                holder.animateState(
                        selectedSuggestions.contains(suggestion),
                        failedSuggestions.contains(suggestion),
                        sentSuggestions.contains(suggestion)
                );
            }
        }

        @Override
        public int getItemCount() {
            // Before setSuggestions has been called the list is null, and the adapter reports no
            // rows.
            return suggestions == null ? 0 : suggestions.size();
        }

        void setSuggestions(List<InviteSuggestion> suggestions) {
            this.suggestions = suggestions;
        }

        /**
         * Email is preferred over phone. pendingName is set first so that whichever send path runs
         * picks up the suggestion's name.
         */
        void inviteSuggestion(InviteSuggestion suggestion) {
            pendingName = suggestion.getName();

            if (!BlankStringChecker.isBlank(suggestion.getEmail())) {
                // isInstant=true marks suggestion invites in the analytics, unlike typed emails,
                // which pass false.
                sendInvite(suggestion.getEmail(), true, new SuggestionCallback(suggestion));
            } else if (!BlankStringChecker.isBlank(suggestion.getPhoneNumber())) {
                // SmsCallback maps the SMS flow's progress onto this row's state sets.
                SmsRequest.InviteHost host = new SmsCallback(suggestion);
                SmsRequest.sendInvite(
                        frame,
                        suggestion.getPhoneNumber(),
                        pendingName,
                        host,
                        getActivity().getPackageManager(),
                        analyticSource);
            } else {
                // A suggestion with neither an email nor a phone number is only logged, and its
                // row stays as it is.
                Logger.error("not valid invite suggestion - " + suggestion.getKey(frame.getId()));
            }
        }

        /**
         * Removes the row from the shared list and animates its removal. The row's entries in the
         * state sets are left in place.
         */
        void removeSuggestion(InviteSuggestion suggestion) {
            int position = indexOfSuggestion(suggestion);
            if (position != -1) {
                suggestions.remove(position);
                notifyItemRemoved(position);
            } else {
                Logger.error("removeInvite| unexpectedly didn't find position for suggestion");
            }
        }

        private int indexOfSuggestion(InviteSuggestion suggestion) {
            return suggestions == null ? -1 : suggestions.indexOf(suggestion);
        }

        /**
         * Sends the payload so that the bound holder animates its state change instead of
         * rebinding; a suggestion that is no longer listed is just logged.
         */
        void notifySuggestionChanged(InviteSuggestion suggestion) {
            int position = indexOfSuggestion(suggestion);
            if (position != -1) {
                notifyItemChanged(position, payloadChange);
            } else {
                Logger.error("notifyChange| didn't find position for suggestion");
            }
        }
    }

    /**
     * Two render paths, an immediate bind and an animated animateState, derive the same look from
     * the three flags. Sent has priority over selected, selected over failed, and failed over the
     * normal state.
     */
    private class SuggestionViewHolder extends RecyclerView.ViewHolder {
        final AvatarThumbnailView avatar;
        final TextView nameText;

        final View iconNormal;
        final View iconPending;
        final View iconSent;
        final View iconFailed;

        final FrameLayout container;
        final View overlay;

        /**
         * The holder keeps its own ColorDrawable so the current background colour can be read back
         * as the start of a colour animation.
         */
        final ColorDrawable background;

        /**
         * Kept so that a rebind or a new state change can cancel a colour animation still running
         * from an earlier state or an earlier suggestion.
         */
        ValueAnimator nameColorAnimator;
        ValueAnimator textColorAnimator;

        InviteSuggestion suggestion;

        /**
         * Click listeners are attached in bind and animateState, not here, because they depend on
         * the row's state.
         */
        SuggestionViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container);
            overlay = itemView.findViewById(R.id.overlay);
            background = new ColorDrawable();
            container.setBackground(background);
            avatar = itemView.findViewById(R.id.avatar);
            nameText = itemView.findViewById(R.id.name);

            iconNormal = itemView.findViewById(R.id.addIcon);
            iconPending = itemView.findViewById(R.id.progressIcon);
            iconSent = itemView.findViewById(R.id.sentIcon);
            iconFailed = itemView.findViewById(R.id.failIcon);

        }

        private void onOverlayTapped(View view) {
            dismissSuggestion();
        }

        private void onRowTapped(View view) {
            dismissSuggestion();
        }

        private void onContainerTapped(View view) {
            invokeSuggestion();
        }

        /**
         * Rows with a user show that user's avatar and name. Other rows show the display name,
         * with its first character, upper-cased, in the avatar.
         */
        void bind(InviteSuggestion suggestion, boolean isSelected, boolean isFailed, boolean isSent) {
            this.suggestion = suggestion;
            if (suggestion.getUser() != null) {
                avatar.setUser(suggestion.getUser());
                nameText.setText(suggestion.getUser().getName());
            } else {
                String displayName = suggestion.getDisplayName(getResources());
                avatar.setText(String.valueOf(displayName.toUpperCase().charAt(0)));
                nameText.setText(displayName);
            }

            // A recycled holder may still be animating colours for its previous suggestion;
            // cancelling first keeps those updates from overwriting the colours set below.
            cancelAnimators();

            bindContainerClick(isSelected, isSent);
            // Only idle rows, neither in progress nor sent, have a visible, clickable overlay, and
            // tapping it dismisses the suggestion. Failed rows keep the overlay so they can still
            // be dismissed.
            if (!isSelected && !isSent) {
                overlay.setOnClickListener(this::onRowTapped);
                overlay.setAlpha(1.0f);
            } else {
                overlay.setOnClickListener(null);
                overlay.setAlpha(0.0f);
            }

            // The array is in the order normal, pending, sent, failed, matching the four icon
            // views below.
            float[] iconAlphas = computeIconAlphas(isSelected, isFailed, isSent);
            int backgroundColor = computeBackgroundColor(isSelected, isFailed, isSent);
            int textColor = computeTextColor(isSelected, isFailed, isSent);

            iconNormal.setAlpha(iconAlphas[0]);
            iconPending.setAlpha(iconAlphas[1]);
            iconSent.setAlpha(iconAlphas[2]);
            iconFailed.setAlpha(iconAlphas[3]);

            background.setColor(backgroundColor);
            nameText.setTextColor(textColor);
        }

        /**
         * Draws the same target state as bind, but fades the overlay and icons and moves both
         * colours over 300 ms from their current values.
         */
        void animateState(boolean isSelected, boolean isFailed, boolean isSent) {
            cancelAnimators();

            bindContainerClick(isSelected, isSent);

            if (!isSelected && !isSent) {
                overlay.setOnClickListener(this::onOverlayTapped);
                overlay.animate().alpha(1.0f);
            } else {
                overlay.setOnClickListener(null);
                overlay.animate().alpha(0.0f);
            }

            float[] iconAlphas = computeIconAlphas(isSelected, isFailed, isSent);
            int backgroundColor = computeBackgroundColor(isSelected, isFailed, isSent);
            int textColor = computeTextColor(isSelected, isFailed, isSent);

            iconNormal.animate().alpha(iconAlphas[0]);
            iconPending.animate().alpha(iconAlphas[1]);
            iconSent.animate().alpha(iconAlphas[2]);
            iconFailed.animate().alpha(iconAlphas[3]);

            // Starting from the drawable's current colour lets an interrupted transition continue
            // from wherever it stopped.
            nameColorAnimator = ValueAnimator.ofArgb(background.getColor(), backgroundColor);
            nameColorAnimator.addUpdateListener(animator -> background.setColor((int) animator.getAnimatedValue()));
            nameColorAnimator.setDuration(300L);
            nameColorAnimator.start();

            textColorAnimator = ValueAnimator.ofArgb(nameText.getCurrentTextColor(), textColor);
            textColorAnimator.addUpdateListener(animator -> nameText.setTextColor((int) animator.getAnimatedValue()));
            textColorAnimator.setDuration(300L);
            textColorAnimator.start();

        }

        private void cancelAnimators() {
            if (nameColorAnimator != null) {
                nameColorAnimator.cancel();
                nameColorAnimator = null;
            }
            if (textColorAnimator != null) {
                textColorAnimator.cancel();
                textColorAnimator = null;
            }
        }

        /**
         * Exactly one icon gets alpha 1, following the priority order. Example: selected=true and
         * failed=true gives {0, 1, 0, 0}, so only the pending icon shows.
         */
        private float[] computeIconAlphas(boolean isSelected, boolean isFailed, boolean isSent) {
            float[] result = new float[4];
            if (isSent) {
                result[2] = 1.0f;
            } else if (isSelected) {
                result[1] = 1.0f;
            } else if (isFailed) {
                result[3] = 1.0f;
            } else {
                result[0] = 1.0f;
            }
            return result;
        }

        /**
         * Sent rows get one background colour resource; every other state resolves to another.
         */
        private int computeBackgroundColor(boolean isSelected, boolean isFailed, boolean isSent) {
            return isSent ? ColorUtils.getColor(container.getContext(), R.color.buluWhite15p) :
                    isSelected ? ColorUtils.getColor(container.getContext(), R.color.buluWhite20p) :
                            isFailed ? ColorUtils.getColor(container.getContext(), R.color.buluWhite20p) :
                                    ColorUtils.getColor(container.getContext(), R.color.buluWhite20p);
        }

        /**
         * Sent rows get one text colour resource; every other state resolves to another.
         */
        private int computeTextColor(boolean isSelected, boolean isFailed, boolean isSent) {
            return isSent ? ColorUtils.getColor(container.getContext(), R.color.buluWhite70p) :
                    isSelected ? ColorUtils.getColor(container.getContext(), R.color.buluWhite50p) :
                            isFailed ? ColorUtils.getColor(container.getContext(), R.color.buluWhite50p) :
                                    ColorUtils.getColor(container.getContext(), R.color.buluWhite50p);
        }

        /**
         * Guards taps that arrive before the holder has been bound to a suggestion, or when the
         * adapter does not exist.
         */
        private void invokeSuggestion() {
            if (suggestion == null) {
                return;
            }
            if (suggestionAdapter != null) {
                suggestionAdapter.inviteSuggestion(suggestion);
            }
        }

        /**
         * Only asks the cleanup task to dismiss the suggestion; the adapter is not touched here.
         * In this class rows are removed only in onInviteSuggestionChanged.
         */
        private void dismissSuggestion() {
            if (suggestion == null) {
                return;
            }

            ClientData.getInstance().getCleanupTask().dismissSuggestion(itemView.getContext(), frame.getId(), suggestion);
        }

        /**
         * setClickable(false) is needed because setOnClickListener turns clickability on, and
         * passing a null listener does not turn it off, so the container would otherwise still
         * react to presses.
         */
        private void bindContainerClick(boolean isSelected, boolean isSent) {
            if (!isSelected && !isSent) {
                container.setOnClickListener(this::onContainerTapped);
            } else {
                container.setOnClickListener(null);
                container.setClickable(false);
            }
        }
    }

    /**
     * Receives suggestion events from the cleanup task. Lists that arrive while the fragment is
     * not started are held and applied at ON_START.
     */
    private class InviteSuggestionListener extends com.rendania.client.data.InviteSuggestionListener implements LifecycleObserver {

        public InviteSuggestionListener() {
            super();
            // Registers itself as an observer of the fragment's lifecycle, so
            // checkWaitingSuggestions runs on every ON_START.
            InviteMemberFragment.this.getLifecycle().addObserver(this);
        }

        private List<InviteSuggestion> pendingSuggestions;

        @Override
        public void onInviteSuggestionsLoaded(UUID frameId, List<InviteSuggestion> suggestions) {
            // Events for other frames are ignored.
            if (frame != null && frame.getId().equals(frameId)) {
                if (InviteMemberFragment.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED) && getView() != null) {
                    updateSuggestionList(getView(), suggestions);
                } else {
                    // Only the latest list is kept; a newer load while stopped replaces an older
                    // pending one.
                    pendingSuggestions = suggestions;
                }
            }
        }

        @Override
        public void onInviteSuggestionChanged(UUID frameId, InviteSuggestion suggestion) {
            // Any change to a suggestion of this frame removes its row. When the list becomes
            // empty, passing it back through updateSuggestionList hides the header.
            if (frame != null && frame.getId().equals(frameId) && suggestionAdapter != null) {
                suggestionAdapter.removeSuggestion(suggestion);
                if (suggestionAdapter.getItemCount() == 0 && getView() != null) {
                    updateSuggestionList(getView(), suggestionAdapter.suggestions);
                }
            }
        }

        /**
         * Applies a list that arrived while the fragment was stopped.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void checkWaitingSuggestions() {
            if (pendingSuggestions != null && getView() != null) {
                updateSuggestionList(getView(), pendingSuggestions);
            }
            // Cleared even when there is no view, so a pending list is dropped rather than applied
            // to a later view.
            pendingSuggestions = null;
        }
    }

    /**
     * If any suggestion was sent, the remaining ones are saved without the sent ones. Example:
     * list [A, B, C] with sentSuggestions {B} saves [A, C]. If nothing was sent, nothing is saved.
     * The cleanup-task listener is removed afterwards.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (frame != null && suggestionAdapter != null && !suggestionAdapter.sentSuggestions.isEmpty()) {
            List<InviteSuggestion> leftovers = new ArrayList<>(suggestionAdapter.suggestions);
            for (Iterator<InviteSuggestion> i = leftovers.iterator(); i.hasNext(); ) {
                if (suggestionAdapter.sentSuggestions.contains(i.next())) {
                    i.remove();
                }
            }
            ClientData.getInstance().getCleanupTask().saveSuggestions(
                    AppPrefs.getPrefs(getContext()),
                    frame.getId(),
                    leftovers);
        }

        if (suggestionListener != null) {
            ClientData.getInstance().getCleanupTask().removeListener(suggestionListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first permission in the result is checked, since the request asks for
        // READ_CONTACTS alone.
        if (requestCode == REQUEST_CONTACTS && permissions.length > 0 && Manifest.permission.READ_CONTACTS.equals(permissions[0])) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                startActivityForResult(intent, REQUEST_PICK_CONTACT);
            } else {
                AppMessages.showFragmentMessage(getString(R.string.contacts_permission_hint), this, AppMessages.MessageDuration.SHORT).show();
            }
        }
    }

    /**
     * Has a side effect: when the permission is missing it starts the system permission request
     * before returning false.
     */
    private boolean hasContactsPermission() {
        if (getContext() == null) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, REQUEST_CONTACTS);
            return false;
        }
        return true;
    }

    /**
     * sendInvite calls setInProgress(true) before the request. If the fragment is still started
     * when the reply arrives, it calls setInProgress(false) and then exactly one of onSent or
     * onFailed.
     */
    private interface InviteCallback {
        void onSent();

        void setInProgress(boolean isInProgress);

        void onFailed(boolean isDuplicate);
    }

    /**
     * Maps the email invite flow onto one suggestion row by moving it between the adapter's
     * selected, failed and sent sets.
     */
    private class SuggestionCallback implements InviteCallback {
        final InviteSuggestion suggestion;

        SuggestionCallback(InviteSuggestion suggestion) {
            this.suggestion = suggestion;
        }

        @Override
        public void onSent() {
            if (suggestionAdapter == null) {
                return;
            }
            suggestionAdapter.selectedSuggestions.remove(suggestion);
            suggestionAdapter.failedSuggestions.remove(suggestion);
            suggestionAdapter.sentSuggestions.add(suggestion);
            suggestionAdapter.notifySuggestionChanged(suggestion);
        }

        @Override
        public void setInProgress(boolean isInProgress) {
            if (suggestionAdapter == null) {
                return;
            }
            if (isInProgress) {
                suggestionAdapter.selectedSuggestions.add(suggestion);
                suggestionAdapter.notifySuggestionChanged(suggestion);
            } else {
                // No redraw here: sendInvite always follows this with onSent or onFailed, and
                // those notify the row.
                suggestionAdapter.selectedSuggestions.remove(suggestion);
            }
        }

        @Override
        public void onFailed(boolean isDuplicate) {
            if (suggestionAdapter == null) {
                return;
            }
            if (isDuplicate) {
                onSent(); // an already invited suggestion is shown as sent
            } else {
                suggestionAdapter.selectedSuggestions.remove(suggestion);
                suggestionAdapter.failedSuggestions.add(suggestion);
                suggestionAdapter.notifySuggestionChanged(suggestion);
            }
        }
    }

    /**
     * Handles an invite to an email typed by the user, shown through the host's loading dialog
     * instead of a row state.
     */
    private class ContactCallback implements InviteCallback {
        final String email;

        ContactCallback(String email) {
            this.email = email;
        }

        @Override
        public void onSent() {
            // On success the field is cleared, the loading dialog is closed, and the screen is
            // left before the confirmation message is shown against this fragment.
            clearInput();
            hideProgress();
            finishOrPop();
            AppMessages.showFragmentMessage(
                    getResources().getQuantityString(R.plurals.invite_sent_general, 1, email),
                    InviteMemberFragment.this,
                    AppMessages.MessageDuration.LONG).show();
        }

        @Override
        public void setInProgress(boolean isInProgress) {
            if (isInProgress) {
                showMessage(getString(R.string.invite_message_loading), false);
            } else {
                hideProgress();
            }
        }

        @Override
        public void onFailed(boolean isDuplicate) {
            // Both messages are plurals resources resolved for a single invite.
            int messageResId = isDuplicate ?
                    R.plurals.invite_failure_already_sent :
                    R.plurals.invite_failure_general;

            AppMessages.showFragmentMessage(
                    getResources().getQuantityString(messageResId, 1),
                    InviteMemberFragment.this,
                    AppMessages.MessageDuration.LONG).show();
        }
    }

    /**
     * The host given to SmsRequest for suggestion phone invites. It updates the row's state sets
     * the same way SuggestionCallback does for email.
     */
    private class SmsCallback implements SmsRequest.InviteHost {

        final InviteSuggestion suggestion;

        SmsCallback(InviteSuggestion suggestion) {
            this.suggestion = suggestion;
        }

        @Override
        public void setLoading(boolean isLoading) {
            if (suggestionAdapter == null) {
                return;
            }
            // Loading marks the row as in progress; its end only drops the selected state, and
            // showError or startSmsIntent follows with the redraw.
            if (isLoading) {
                suggestionAdapter.selectedSuggestions.add(suggestion);
                suggestionAdapter.notifySuggestionChanged(suggestion);
            } else {
                suggestionAdapter.selectedSuggestions.remove(suggestion);
            }
        }

        @Override
        public void showError(int errorCode, String errorMessage) {
            if (suggestionAdapter == null) {
                return;
            }
            suggestionAdapter.selectedSuggestions.remove(suggestion);
            suggestionAdapter.failedSuggestions.add(suggestion);
            suggestionAdapter.notifySuggestionChanged(suggestion);
        }

        /**
         * Reaching the point of handing off the SMS intent counts as the row being sent.
         */
        @Override
        public void startSmsIntent(Intent intent) {
            if (suggestionAdapter == null) {
                return;
            }
            suggestionAdapter.selectedSuggestions.remove(suggestion);
            suggestionAdapter.failedSuggestions.remove(suggestion);
            suggestionAdapter.sentSuggestions.add(suggestion);
            suggestionAdapter.notifySuggestionChanged(suggestion);
        }

        @Override
        public Lifecycle getLifecycle() {
            return InviteMemberFragment.this.getLifecycle();
        }

        @Override
        public boolean isInstant() {
            // Suggestion SMS invites are reported as instant, matching the isInstant=true used for
            // suggestion emails in sendInvite.
            return true;
        }
    }
}
