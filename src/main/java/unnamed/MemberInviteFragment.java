/*
 * Lets the user invite a member to one frame by typing an email or phone number, picking a device
 * contact, or tapping a suggestion chip. Emails go through sendInvite, which calls
 * addFrameContributor and reports to an InviteResultListener: EmailInviteCallback for typed input,
 * SuggestionInviteCallback for chips. Phone numbers go through SmsRequestViewModel, whose results
 * reach InviteResultCallback, registered in onViewCreated. Chip state lives in SuggestionAdapter's
 * selected, failed and invited sets; callbacks update the sets and then notify with a payload, so
 * the holder animates instead of rebinding. onCreateView must run first, since it sets frame,
 * viewModel and the input field that later methods use.
 */
package unnamed;


import com.rendania.client.R;
import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.InviteSuggestionListener;
import com.rendania.client.model.InviteSuggestion;
import com.rendania.client.model.results.AddContributorResult;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.LoadingFragment;
import com.rendania.client.ui.invites.InviteMemberActivity;
import com.rendania.client.ui.invites.SmsRequestViewModel;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.views.AvatarThumbnailView;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class MemberInviteFragment extends AppBaseFragment implements ContactPickerDialog.ContactPickListener {
    /**
     * Log tag, used when reading a picked contact fails.
     */
    private static final String TAG = MemberInviteFragment.class.getSimpleName();
    /**
     * Request code for the READ_CONTACTS prompt; onRequestPermissionsResult only acts on this
     * code.
     */
    private static final int PERMISSION_REQUEST_READ_CONTACTS = 325;
    /**
     * Request code for the contact picker; onActivityResult only reads results carrying this code.
     */
    private static final int CONTACT_SELECT_REQUEST_CODE = 351;

    /**
     * Read in onCreateView without a null check to learn whether the current user has text
     * requests enabled, so it must be assigned before the view is created.
     */
    public UserAccountRepo sessionManager;

    /**
     * Assigned in onCreateView; confirmDiscard tolerates null here, the other users assume the
     * view exists.
     */
    public EditText recipientInput;
    /**
     * Looked up by id in onCreateView; when the lookup gives null, no view is created.
     */
    public Frame frame;
    public String analyticSource;
    /**
     * Name of the suggestion being invited, passed along with email invites to
     * addFrameContributor. The text watcher clears it on every edit, so an email that is typed or
     * picked afterwards is not sent with a chip's name.
     */
    public String inviteName;
    /**
     * Created on the first non-empty suggestion list and kept across view recreation, so its state
     * sets outlive a single view; callbacks null-check it.
     */
    public SuggestionAdapter suggestionAdapter;
    /**
     * Created and registered in onCreateView, unregistered in onDestroyView.
     */
    public FrameSuggestionObserver frameObserver;
    /**
     * Scoped to this fragment in onCreateView; carries phone invites and is reset when the view is
     * destroyed.
     */
    public SmsRequestViewModel viewModel;

    /**
     * Stores the frame id and analytics source under the keys that onCreateView reads back.
     */
    public static MemberInviteFragment newInstance(UUID frameId, String source) {
        MemberInviteFragment fragment = new MemberInviteFragment();

        Bundle args = new Bundle();
        args.putSerializable("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
        args.putString("EXTRA_STRING_ANALYTIC_SOURCE", source);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Returns true only if the permission is already granted. Otherwise it starts the system
     * prompt and returns false; the answer arrives later in onRequestPermissionsResult. A detached
     * fragment gets false without a prompt.
     */
    public final boolean hasContactsPermission() {
        Context context = getContext();
        if (context == null) return false;

        if (ColorUtils.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                    PERMISSION_REQUEST_READ_CONTACTS);
            return false;
        }

        return true;
    }

    private void onAddContactClick(View view) {
        pickContact();
    }

    /**
     * Bound to the addMembersClear view in onCreateView, so tapping it submits the current text;
     * whether the invite started is ignored here.
     */
    private void onSubmitClick(View view) {
        submitRecipient(recipientInput.getText().toString());
    }

    /**
     * Callbacks can arrive after the fragment has stopped, so the field is left untouched below
     * STARTED.
     */
    public final void clearInput() {
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            recipientInput.setText(null);
        }
    }

    /**
     * Without permission this returns at once. The granted branch of onRequestPermissionsResult
     * then launches the same picker itself.
     */
    public final void pickContact() {
        if (!hasContactsPermission()) {
            // permission was requested, onRequestPermissionsResult handles the answer
            return;
        }

        Intent contactPicker = new Intent(Intent.ACTION_PICK);
        contactPicker.setType(ContactsContract.Contacts.CONTENT_TYPE);
        startActivityForResult(contactPicker, CONTACT_SELECT_REQUEST_CODE);
    }

    /**
     * A non-empty list shows the title and feeds the adapter, creating the adapter on first use. A
     * null or empty list hides the title and empties any existing adapter. The view-analytics
     * event fires only for a non-empty list and carries its size.
     */
    public final void updateSuggestionList(View view, List<InviteSuggestion> suggestions) {
        if (suggestions != null && !suggestions.isEmpty()) {
            ClientAnalytics.getInstance().track(ClientAnalytics.ADD_MEMBERS_VIEW_INSTANT, new HashMap<String, Object>() {{
                put(ClientAnalytics.KEY_STRING_SOURCE, analyticSource);
                put(ClientAnalytics.KEY_INT_COUNT, suggestions.size());
            }});

            view.findViewById(R.id.addMembersSuggestionsTitle).setVisibility(View.VISIBLE);
            if (suggestionAdapter != null) {
                // keep the state in suggestion adapter
                suggestionAdapter.suggestions = suggestions;
                suggestionAdapter.notifyDataSetChanged();
                RecyclerView currentList = view.findViewById(R.id.addMembersSuggestions);
                // The adapter can survive a destroyed view, so a newly inflated RecyclerView has
                // no adapter yet and needs its layout manager and the kept adapter attached again.
                if (currentList.getAdapter() != suggestionAdapter) {
                    currentList.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
                    currentList.setAdapter(suggestionAdapter);
                }
            } else {
                RecyclerView suggestionsList = view.findViewById(R.id.addMembersSuggestions);
                LinearLayoutManager layout = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
                suggestionsList.setLayoutManager(layout);

                suggestionAdapter = new SuggestionAdapter();
                suggestionAdapter.suggestions = suggestions;
                suggestionsList.setAdapter(suggestionAdapter);
            }
        } else {
            view.findViewById(R.id.addMembersSuggestionsTitle).setVisibility(View.GONE);
            if (suggestionAdapter != null) {
                // A null list becomes an empty one, so the adapter never keeps null here.
                suggestionAdapter.suggestions = suggestions != null ? suggestions : new ArrayList<>();
                suggestionAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * The host is finished only when it is an InviteMemberActivity; any other host gets the
     * fragment manager call instead. The AuraActivity host is notified after that pop is queued,
     * so a step it adds then is not the one popped.
     */
    public final void dismissInvite() {
        if (getActivity() instanceof InviteMemberActivity) {
            getActivity().finish();
        } else if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }

        if (getActivity() instanceof AuraActivity) {
            ((AuraActivity) getActivity()).onInviteFinished();
        }
    }

    /**
     * Returns true once an invite has been started, not when it succeeds. Email is checked first,
     * so a string that passes both checks is sent as an email. A string that only passes the phone
     * check is sent only when the host is an AuraActivity; otherwise, and for anything invalid,
     * the result is false.
     */
    public final boolean submitRecipient(String recipient) {
        if (EmailValidator.isValid(recipient) ||
                PhoneNumberNormalizer.isValidNumber(recipient)) {
            if (EmailValidator.isValid(recipient)) {
                sendInvite(recipient, false, new EmailInviteCallback(recipient));
                return true;
            } else if (PhoneNumberNormalizer.isValidNumber(recipient)) {
                if (getActivity() instanceof AuraActivity) {
                    // Typed numbers pass no name and no suggestion, so InviteResultCallback takes
                    // its branches for a missing suggestion.
                    viewModel.sendInvite(requireContext(), frame.getId(), recipient, null, analyticSource, null);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * numbers holds phone numbers and email addresses alike, and labels is index-aligned with it;
     * the user's choice comes back through onContactPicked.
     */
    public final void showContactChoices(String displayName, List numbers, List labels) {
        if (getActivity() != null) {
            ContactPickerDialog.show(this, getActivity().getSupportFragmentManager(), displayName, numbers, labels);
        }
    }

    /**
     * The contact button is hidden while the field has focus. When focus leaves, the button
     * returns and the soft keyboard is hidden through the root view's window token.
     */
    public final void onFocusChanged(View rootView, View view, boolean gainFocus) {
        if (gainFocus) {
            rootView.findViewById(R.id.addMembersContact).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.addMembersContact).setVisibility(View.VISIBLE);

            if (getActivity() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }
        }
    }

    /**
     * Any editor action submits. A false result, for invalid input, leaves the action to default
     * handling.
     */
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        String recipient = textView.getText().toString();
        return submitRecipient(recipient);
    }

    /**
     * Returns false when there is nothing to lose (no context, no field, or empty text), so the
     * caller can go ahead at once. True means a dialog is showing and onDiscard runs only if the
     * user confirms. The flag is shared by both lambdas because the dismiss listener also fires
     * after the confirm button; it lets the cancel event count only dismissals without
     * confirmation, such as the cancel button or back.
     */
    public boolean confirmDiscard(final Runnable onDiscard) {
        Context context = getContext();
        if (context == null || recipientInput == null || recipientInput.getText().length() == 0) {
            return false;
        }

        final AtomicBoolean discardConfirmed = new AtomicBoolean(false);
        final AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme)
                .setTitle(R.string.members_discard_title)
                .setMessage(getString(R.string.members_discard_msg, recipientInput.getText()))
                .setPositiveButton(R.string.members_discard_confirm, (d, w) -> {
                    discardConfirmed.set(true);
                    ClientAnalytics.getInstance().track(ClientAnalytics.MEMBERS_DISCARD_CONFIRM);

                    if (onDiscard != null) {
                        onDiscard.run();
                    }
                })
                .setNegativeButton(R.string.members_discard_cancel, null)
                .setOnDismissListener(d -> {
                    // the dialog went away without the discard being confirmed
                    if (!discardConfirmed.get()) {
                        ClientAnalytics.getInstance().track(ClientAnalytics.MEMBERS_DISCARD_CANCEL);
                    }
                })
                .create();

        // Tracked once for each dialog actually shown, after the early return.
        ClientAnalytics.getInstance().track(ClientAnalytics.MEMBERS_DISCARD_WARNING);

        int underwaterColor = ColorUtils.getColor(getContext(), R.color.button_orange_end_gradient);
        // getButton returns the button only after the dialog is shown, so the color is set in the
        // show listener.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(underwaterColor));
        dialog.show();

        return true;
    }

    /**
     * Reports progress true at once, then calls addFrameContributor for the email. On success the
     * frame is updated in the frame manager in any lifecycle state, but the listener hears nothing
     * (not even progress false) unless the fragment is still STARTED. A failure with status 409 is
     * reported as a duplicate; any other failure, or a missing status, is reported as a plain
     * failure.
     */
    public final void sendInvite(final String email, final boolean instant, final InviteResultListener listener) {
        listener.onProgressChanged(true);

        // The success and failure events share these properties; the failure event copies them and
        // adds the error code.
        final Map<String, Object> analyticsProps = new HashMap<String, Object>() {{
            put(ClientAnalytics.KEY_IS_INSTANT, instant);
            put(ClientAnalytics.KEY_STRING_SOURCE, analyticSource);
            put(ClientAnalytics.KEY_INT_COUNT, 1);
            put(ClientAnalytics.KEY_STRING_INVITE_EMAILS, new ArrayList<String>() {{
                add(email);
            }});
        }};

        ClientAnalytics.getInstance().track("Members: Invite", analyticsProps);
        ClientAPI.getInstance().addFrameContributor(frame.getId(), email, null, inviteName, new ClientAPI.ApiCallback2<AddContributorResult>(this) {
            @Override
            public void onSuccess(AddContributorResult result) {
                ClientAnalytics.getInstance().track("Members: InviteSuccess", analyticsProps);
                // The updated frame is stored before the lifecycle check, so the membership change
                // is kept even if the screen has gone.
                ClientData.getInstance().getFrameManager().updateFrame(result.getFrame());

                if (!MemberInviteFragment.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    return;
                }

                listener.onProgressChanged(false);
                listener.onInviteSent();
            }

            @Override
            public void onFailure(APIClient.APIException ex) {
                ClientAnalytics.getInstance().track("Members: InviteFailed", new HashMap<String, Object>() {{
                    putAll(analyticsProps);
                    put(ClientAnalytics.KEY_INT_ERROR_CODE, ex == null ? null : ex.getStatusCode());
                }});

                if (!MemberInviteFragment.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    return;
                }

                listener.onProgressChanged(false);
                // Both null checks come before the comparison, because unboxing a null status code
                // would throw.
                if (ex != null && ex.getStatusCode() != null && ex.getStatusCode() == 409) {
                    listener.onInviteFailed(true);
                } else {
                    listener.onInviteFailed(false);
                }
            }
        }, null);
    }

    public static void hideView(TextView button) {
        button.setVisibility(View.INVISIBLE);
    }

    /**
     * Hiding fades to 0 and only then sets INVISIBLE. Showing from a non-visible state starts at
     * alpha 0 so the fade-in is seen; an already visible button fades from its current alpha.
     */
    public final void animateClearButton(boolean hide, TextView button) {
        if (hide) {
            // canceling is necessary, else withEndAction can fire even though we've started 'setting it back on' again
            button.animate().cancel();
            button.animate().alpha(0.0f).withEndAction(() -> hideView(button));
        } else {
            if (button.getVisibility() != View.VISIBLE) {
                button.setAlpha(0.0f);
                button.setVisibility(View.VISIBLE);
            }
            button.animate().alpha(1.0f);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CONTACT_SELECT_REQUEST_CODE && resultCode == Activity.RESULT_OK &&
                getContext() != null) {
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }

            Cursor cursor = null;
            Cursor phoneCursor = null;
            Cursor emailCursor = null;
            try {
                cursor = getContext().getContentResolver().query(uri, null,
                        null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws IllegalArgumentException when a column is
                    // missing; the catch below logs it and shows nothing to the user.
                    String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

                    final List<String> numbers = new ArrayList<>();
                    final List<String> labels = new ArrayList<>();

                    // Rows are matched by the contact's _ID from the first query, passed as a
                    // selection argument.
                    phoneCursor = getContext().getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);

                    while(phoneCursor != null && phoneCursor.moveToNext()) {
                        int type = phoneCursor.getInt(
                                phoneCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE));
                        // The numeric type is turned into a readable label through the platform's
                        // label resource for that type.
                        String phoneLabel = getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(type));
                        String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        numbers.add(phoneNumber);
                        labels.add(phoneLabel);
                    }

                    emailCursor = getContext().getContentResolver().query(
                            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                            new String[]{id}, null);

                    while(emailCursor != null && emailCursor.moveToNext()) {
                        int type = emailCursor.getInt(
                                emailCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.TYPE));
                        String emailLabel = getString(ContactsContract.CommonDataKinds.Email.getTypeLabelResource(type));
                        String email = emailCursor.getString(emailCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.ADDRESS));
                        // Emails are appended to the same two lists as the phone numbers, so a
                        // contact with one phone and one email has two entries and gets the
                        // chooser.
                        numbers.add(email);
                        labels.add(emailLabel);
                    }

                    if (numbers.isEmpty()) {
                        AppMessages.showFragmentMessageWithOptions(getString(R.string.contact_without_phone), this,
                                AppMessages.longOptions()).show();
                    } else if (numbers.size() == 1) {
                        onContactPicked(numbers.get(0), name);
                    } else {
                        Handler handler = new Handler();
                        handler.post(() -> showContactChoices(name, numbers, labels));
                    }
                }
            } catch (IllegalArgumentException ex) {
                AppLog.errorThrowable(TAG, "error getting column index", ex);
            } finally {
                // All three cursors are closed even when a column lookup throws midway.
                if (cursor != null) {
                    cursor.close();
                }

                if (phoneCursor != null) {
                    phoneCursor.close();
                }

                if (emailCursor != null) {
                    emailCursor.close();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are assumed to exist, as newInstance always sets them.
        frame = ClientData.getInstance().getFrameManager().getFrame((UUID) getArguments().getSerializable("EXTRA_SERIALIZABLE_FRAME_ID"));
        analyticSource = getArguments().getString("EXTRA_STRING_ANALYTIC_SOURCE");

        // Returning null means no view is created, so none of the listeners below are set up.
        if (frame == null) {
            AppLog.assertFail("frame == null");
            return null;
        }

        // Scoped to this fragment, so the same view model instance is returned for this fragment
        // across view recreation.
        viewModel = new ViewModelProvider(this).get(SmsRequestViewModel.class);

        final View view = inflater.inflate(R.layout.member_invite_fragment, container, false);

        // customize recipient type text if SMS requests are enabled
        boolean textRequestsEnabled = false;

        User currentUser = sessionManager.getCurrentUser();
        if (currentUser != null) {
            textRequestsEnabled = currentUser.hasAccess(User.Feature.TEXT_TO_FRAME_ADD_CONTRIBUTOR);
        }

        // The title text is swapped only for users with the text-to-frame feature.
        if (textRequestsEnabled) {
            ((TextView) view.findViewById(R.id.addMembersRecipientTitle)).setText(R.string.members_add_recipient);
        }

        (view.findViewById(R.id.addMembersContact)).setOnClickListener(this::onAddContactClick);

        final TextView clearButton = view.findViewById(R.id.addMembersClear);
        // The same view is handed to the validating watcher below.
        clearButton.setOnClickListener(this::onSubmitClick);

        recipientInput = view.findViewById(R.id.addMembersRecipient);

        final TextView extraButton = view.findViewById(R.id.addButtonExtra);
        // Starts hidden; afterTextChanged shows it only for a valid phone number when text
        // requests are enabled.
        extraButton.setVisibility(View.GONE);

        // As a setup step, the user may go on without inviting anyone.
        if (getActivity() instanceof SetupHost.Callbacks) {
            view.findViewById(R.id.invite_maybe_later).setVisibility(View.VISIBLE);
            view.findViewById(R.id.invite_maybe_later).setOnClickListener(v -> dismissInvite());
        }

        // validation handlers for the recipientInput field
        recipientInput.addTextChangedListener(new ValidatingTextWatcher(view.findViewById(R.id.addMembersClear), false) {
            @Override
            public boolean isValid(String contents) {
                if (EmailValidator.isValid(contents)) {
                    return true;
                } else if (PhoneNumberNormalizer.isValidNumber(contents)) {
                    return true;
                }

                return false;
            }
        });

        // A final copy so the anonymous watcher below can capture the value.
        final boolean textRequestsEnabledFinal = textRequestsEnabled;
        recipientInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Every change first shows the button; when the text is now empty,
                // afterTextChanged runs after this and hides it again, so deleting the last
                // character ends hidden.
                animateClearButton(false, clearButton);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // once edited, done using instant invite name
                inviteName = null;

                if (editable.length() == 0) {
                    animateClearButton(true, clearButton);
                }

                if (textRequestsEnabledFinal && PhoneNumberNormalizer.isValidNumber(editable.toString())) {
                    extraButton.setVisibility(View.VISIBLE);
                } else {
                    extraButton.setVisibility(View.GONE);
                }
            }
        });

        // The root view is passed along so onFocusChanged can reach the contact button.
        recipientInput.setOnFocusChangeListener((view1, gainFocus) -> onFocusChanged(view, view1, gainFocus));
        recipientInput.setOnEditorActionListener((textView, i, keyEvent) -> onEditorAction(textView, i, keyEvent));

        // update with initial state
        updateSuggestionList(view, ClientData.getInstance().getCleanupTask().getSuggestions(frame.getId()));
        // The observer adds itself to the fragment lifecycle in its constructor, so it can replay
        // suggestions that arrive while stopped.
        frameObserver = new FrameSuggestionObserver();
        ClientData.getInstance().getCleanupTask().addListener(frameObserver);

        // One view event per created view, tagged with the launch source.
        ClientAnalytics.getInstance().track(ClientAnalytics.ADD_MEMBERS_VIEW, new HashMap<String, Object>() {{
            put(ClientAnalytics.KEY_STRING_SOURCE, analyticSource);
        }});

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (frame != null && suggestionAdapter != null && !suggestionAdapter.invitedSuggestions.isEmpty()) {
            List<InviteSuggestion> remaining = new ArrayList(suggestionAdapter.suggestions);
            for (Iterator<InviteSuggestion> i = remaining.iterator(); i.hasNext();) {
                if (suggestionAdapter.invitedSuggestions.contains(i.next())) {
                    i.remove();
                }
            }

            ClientData.getInstance().getCleanupTask()
                    .saveSuggestions(AppPrefs.getPrefs(getContext()), frame.getId(), remaining);
        }

        if (frameObserver != null) {
            ClientData.getInstance().getCleanupTask().removeListener(frameObserver);
        }
        viewModel.reset();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only the first entry is checked, since only READ_CONTACTS was asked for. Granted
        // launches the same picker intent as pickContact without checking again; denied shows a
        // short message.
        if (requestCode == PERMISSION_REQUEST_READ_CONTACTS) {
            if (permissions.length > 0 && Manifest.permission.READ_CONTACTS.equals(permissions[0])) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
                    contactPickerIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                    startActivityForResult(contactPickerIntent, CONTACT_SELECT_REQUEST_CODE);
                } else {
                    AppMessages.showFragmentMessage(getString(R.string.contacts_permission_denied), this,
                            AppMessages.MessageDuration.SHORT).show();
                }
            }
        }
    }

    /**
     * Receives the view model's phone-invite results. A non-null suggestion from the view model
     * means a chip invite and drives chip state; null means a typed number and is left to the base
     * class's handling.
     */
    public final class InviteResultCallback extends SmsInviteCallbacks {
        public InviteResultCallback(LoadingFragment loadingFragment) {
            super(loadingFragment);
        }

        @Override
        public void onInviteSucceeded(Intent intent) {
            // A chip moves out of selected and failed into invited and animates; a typed number
            // clears the field. Both cases then dismiss the screen, which SuggestionInviteCallback
            // does not do for email chips.
            InviteSuggestion invitedSuggestion = viewModel.getInviteSuggestion();
            if (invitedSuggestion != null) {
                suggestionAdapter.selectedSuggestions.remove(invitedSuggestion);
                suggestionAdapter.failedSuggestions.remove(invitedSuggestion);
                suggestionAdapter.invitedSuggestions.add(invitedSuggestion);
                suggestionAdapter.notifySuggestionChanged(invitedSuggestion);
            } else {
                clearInput();
            }
            dismissInvite();

            super.onInviteSucceeded(intent);
        }

        @Override
        public void onInviteLoadingChanged(boolean isLoading) {
            InviteSuggestion inviteSuggestion = viewModel.getInviteSuggestion();
            if (inviteSuggestion != null) {
                // Loading start marks the chip selected and animates it. Loading end only removes
                // it from the set without a redraw; the success and error handlers redraw after
                // their own set updates.
                if (isLoading) {
                    suggestionAdapter.selectedSuggestions.add(inviteSuggestion);
                    suggestionAdapter.notifySuggestionChanged(inviteSuggestion);
                } else {
                    suggestionAdapter.selectedSuggestions.remove(inviteSuggestion);
                }
            } else {
                super.onInviteLoadingChanged(isLoading);
            }
        }

        @Override
        public void onInviteError(ApiError error) {
            // Base handling runs first, then the chip is marked failed so it can be tapped to
            // retry.
            super.onInviteError(error);
            InviteSuggestion inviteSuggestion = viewModel.getInviteSuggestion();
            if (inviteSuggestion != null) {
                suggestionAdapter.selectedSuggestions.remove(inviteSuggestion);
                suggestionAdapter.failedSuggestions.add(inviteSuggestion);
                suggestionAdapter.notifySuggestionChanged(inviteSuggestion);
            }
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bound to the view's lifecycle, so results stop arriving once the view is destroyed;
        // viewModel comes from onCreateView.
        viewModel.observe(getViewLifecycleOwner(), new InviteResultCallback(this));
    }

    @Override
    public void onContactPicked(final String destination, final String name) {
        final List<String> recipients = new ArrayList<String>() {{
            add(destination);
        }};

        ClientAnalytics.getInstance().track("Members: ContactPicked", new HashMap<String, Object>() {{
            put(ClientAnalytics.KEY_STRING_SOURCE, analyticSource);
            put(ClientAnalytics.KEY_INT_COUNT, 1);
            // a valid email address is tracked as an email invite, anything else as a phone invite
            if (EmailValidator.isValid(destination)) {
                put(ClientAnalytics.KEY_STRING_INVITE_EMAILS, recipients);
            } else {
                put(ClientAnalytics.KEY_STRING_INVITE_PHONES, recipients);
            }
        }});

        // we leave it up to the user to hit submit now, rather than picking then sending
        recipientInput.setText(destination);
    }

    /**
     * Applies suggestion lists for this fragment's frame. A list that arrives while the fragment
     * is below STARTED or has no view is held and applied on the next ON_START; only the most
     * recent list is held.
     */
    public class FrameSuggestionObserver extends InviteSuggestionListener implements LifecycleObserver {
        public List<InviteSuggestion> pendingSuggestions;

        public FrameSuggestionObserver() {
            getLifecycle().addObserver(this);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void checkWaitingSuggestions() {
            if (pendingSuggestions != null && getView() != null) {
                MemberInviteFragment.this.updateSuggestionList(getView(), pendingSuggestions);
            }

            pendingSuggestions = null;
        }

        @Override
        public void onInviteSuggestionsLoaded(UUID frameId, List<InviteSuggestion> suggestions) {
            if (frame == null || !frame.getId().equals(frameId)) {
                return;
            }

            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED) && getView() != null) {
                MemberInviteFragment.this.updateSuggestionList(getView(), suggestions);
            } else {
                pendingSuggestions = suggestions;
            }
        }

        @Override
        public void onInviteSuggestionChanged(UUID frameId, InviteSuggestion updatedSuggestion) {
            if (frame == null || !frame.getId().equals(frameId) ||
                suggestionAdapter == null) {
                return;
            }
            
            suggestionAdapter.removeSuggestion(updatedSuggestion);
            if (suggestionAdapter.getItemCount() == 0 && getView() != null) {
                // need to refresh main view so it knows to hide the 'suggestions' list
                MemberInviteFragment.this.updateSuggestionList(getView(), suggestionAdapter.suggestions);
            }
        }
    }

    /**
     * Holds the list shown in the chip row and three sets keyed by InviteSuggestion equality:
     * selected while an invite is in flight, failed after an error, and invited after success.
     * updateSuggestionList only swaps the list, so the sets outlive it.
     */
    public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionViewHolder> {
        public List<InviteSuggestion> suggestions;
        public final Set<InviteSuggestion> selectedSuggestions = new HashSet<>();
        public final Set<InviteSuggestion> invitedSuggestions = new HashSet<>();
        public final Set<InviteSuggestion> failedSuggestions = new HashSet<>();
        /**
         * Sent as the change payload by notifySuggestionChanged; onBindViewHolder checks for it to
         * animate rather than rebind.
         */
        public final Integer selectionPayload = 1;

        /**
         * Redraws one chip with the payload; a suggestion not in the list is only logged as an
         * assertion.
         */
        public void notifySuggestionChanged(InviteSuggestion inviteSuggestion) {
            int position = indexOfSuggestion(inviteSuggestion);
            if (position != RecyclerView.NO_POSITION) {
                notifyItemChanged(position, selectionPayload);
            } else {
                AppLog.assertFail("notifyChange| didn't find position for suggestion");
            }
        }

        @Override
        public int getItemCount() {
            return suggestions == null ? 0 : suggestions.size();
        }

        /**
         * indexOf uses equals and returns -1 when absent, the same value as
         * RecyclerView.NO_POSITION, so callers compare against that.
         */
        public final int indexOfSuggestion(InviteSuggestion suggestion) {
            if (suggestions == null) {
                return RecyclerView.NO_POSITION;
            }

            return suggestions.indexOf(suggestion);
        }

        @Override
        public void onBindViewHolder(SuggestionViewHolder holder, int position) {
            // An empty payload list makes the full-bind branch below run.
            onBindViewHolder(holder, position, new ArrayList<>());
        }

        @Override
        public void onBindViewHolder(SuggestionViewHolder holder, int position, List<Object> payload) {
            InviteSuggestion suggestion = suggestions.get(position);

            // Only the first payload is checked; any other payload, or none, gives a full bind.
            if (!payload.isEmpty() && payload.get(0).equals(selectionPayload)) {
                holder.animateState(selectedSuggestions.contains(suggestion), failedSuggestions.contains(suggestion), invitedSuggestions.contains(suggestion));
            } else {
                holder.bind(suggestion, selectedSuggestions.contains(suggestion), failedSuggestions.contains(suggestion), invitedSuggestions.contains(suggestion));
            }
        }

        @Override
        public SuggestionViewHolder onCreateViewHolder(ViewGroup viewGroup, int index) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View rowView = inflater.inflate(R.layout.member_invite_suggestion_item, viewGroup, false);
            return new SuggestionViewHolder(rowView);
        }

        /**
         * Removes from the list object handed to updateSuggestionList, since that list is stored
         * without copying.
         */
        public void removeSuggestion(InviteSuggestion suggestion) {
            int position = indexOfSuggestion(suggestion);
            if (position != RecyclerView.NO_POSITION) {
                suggestions.remove(position);
                notifyItemRemoved(position);
            } else {
                AppLog.assertFail("removeInvite| unexpectedly didn't find position for suggestion");
            }
        }

        /**
         * Sets inviteName before sending, so the email request carries the chip's name. Email is
         * preferred over phone. A phone invite passes the suggestion to the view model so
         * InviteResultCallback can update this chip. A suggestion with neither is only logged and
         * nothing is sent.
         */
        public void inviteSuggestion(InviteSuggestion inviteSuggestion) {
            inviteName = inviteSuggestion.getName();
            if (!BlankStringChecker.isBlank(inviteSuggestion.getEmail())) {
                sendInvite(inviteSuggestion.getEmail(), true, new SuggestionInviteCallback(inviteSuggestion));
            } else if (!BlankStringChecker.isBlank(inviteSuggestion.getPhoneNumber())) {
                viewModel.sendInvite(requireContext(), frame.getId(), inviteSuggestion.getPhoneNumber(), inviteSuggestion.getName(), analyticSource, inviteSuggestion);
            } else {
                AppLog.assertFail("not valid invite suggestion - " + inviteSuggestion.getKey(frame.getId()));
            }
        }
    }

    /**
     * sendInvite calls onProgressChanged(true) first; later, only while the fragment is STARTED,
     * onProgressChanged(false) followed by exactly one of onInviteSent or onInviteFailed.
     * duplicate is true only for status 409.
     */
    public interface InviteResultListener {
        void onInviteSent();
        void onProgressChanged(boolean progressing);
        void onInviteFailed(boolean duplicate);
    }

    public final class EmailInviteCallback implements InviteResultListener {
        /**
         * The address typed by the user, shown in the success message.
         */
        public final String text;

        public EmailInviteCallback(String text) {
            this.text = text;
        }

        @Override
        public void onInviteSent() {
            clearInput();
            dismissDialog();
            dismissInvite();

            AppMessages.showFragmentMessageWithOptions(getResources().getQuantityString(R.plurals.members_invite_success, 1, text),
                    MemberInviteFragment.this, AppMessages.longOptions()).show();
        }

        @Override
        public void onProgressChanged(boolean progressing) {
            // Shows the sending message through showLoadingMessage on start and removes it through
            // dismissDialog when done.
            if (progressing) {
                MemberInviteFragment.this.showLoadingMessage(MemberInviteFragment.this.getString(R.string.members_sending), false);
            } else {
                MemberInviteFragment.this.dismissDialog();
            }
        }

        @Override
        public void onInviteFailed(boolean duplicate) {
            int msgResId = duplicate ? R.plurals.members_duplicate_error : R.plurals.members_invite_error;
            AppMessages.showFragmentMessageWithOptions(getResources().getQuantityString(msgResId, 1), MemberInviteFragment.this,
                    AppMessages.longOptions()).show();
        }
    }

    /**
     * Reports a suggestion chip's email invite into the adapter's sets. Every method does nothing
     * when the adapter is gone. Unlike EmailInviteCallback, it never dismisses the screen.
     */
    public final class SuggestionInviteCallback implements InviteResultListener {
        public final InviteSuggestion suggestion;

        public SuggestionInviteCallback(InviteSuggestion suggestion) {
            this.suggestion = suggestion;
        }

        @Override
        public void onInviteSent() {
            if (suggestionAdapter == null) {
                return;
            }

            suggestionAdapter.selectedSuggestions.remove(suggestion);
            suggestionAdapter.failedSuggestions.remove(suggestion);
            suggestionAdapter.invitedSuggestions.add(suggestion);
            suggestionAdapter.notifySuggestionChanged(suggestion);
        }

        @Override
        public void onProgressChanged(boolean progressing) {
            if (suggestionAdapter == null) {
                return;
            }

            if (progressing) {
                suggestionAdapter.selectedSuggestions.add(suggestion);
                suggestionAdapter.notifySuggestionChanged(suggestion);
            } else {
                // Not redrawn here; the onInviteSent or onInviteFailed call that follows redraws
                // the chip.
                suggestionAdapter.selectedSuggestions.remove(suggestion);
            }
        }

        @Override
        public void onInviteFailed(boolean duplicate) {
            if (suggestionAdapter == null) {
                return;
            }

            if (duplicate) {
                // already a member, treat it like a sent invite
                onInviteSent();
            } else {
                suggestionAdapter.selectedSuggestions.remove(suggestion);
                suggestionAdapter.failedSuggestions.add(suggestion);
                suggestionAdapter.notifySuggestionChanged(suggestion);
            }
        }
    }

    /**
     * One chip in the suggestion row. bind applies a state at once for fresh or recycled holders;
     * animateState moves to a new state after a payload change.
     */
    public class SuggestionViewHolder extends RecyclerView.ViewHolder {
        public final FrameLayout container;
        public final AvatarThumbnailView avatar;
        public final TextView nameText;
        public final View idleIndicator;
        public final View selectedIndicator;
        public final View failedIndicator;
        public final View invitedIndicator;
        public final ColorDrawable background;

        /**
         * Set in bind and null before the first bind, which the click handlers check.
         */
        public InviteSuggestion suggestion;
        public final View rowView;
        /**
         * Kept so the next state change can cancel a color animation that is still running.
         */
        public ValueAnimator textColorAnimator;
        public ValueAnimator backgroundAnimator;

        public SuggestionViewHolder(View view) {
            super(view);

            // outermost layout of the viewholder item
            container = view.findViewById(R.id.memberInviteSuggestionItem);

            // row content, faded out while an invite is pending or done
            rowView = view.findViewById(R.id.memberInviteSuggestionRow);

            // entire row has a background, animate a color there for state changes
            background = new ColorDrawable();
            container.setBackground(background);

            // item content of image/icon and text
            avatar = view.findViewById(R.id.memberInviteSuggestionAvatar);
            nameText = view.findViewById(R.id.memberInviteSuggestionLabel);

            // state indicators, only one of them is shown at a time
            idleIndicator = view.findViewById(R.id.memberInviteSuggestionRemoveIdle);
            selectedIndicator = view.findViewById(R.id.memberInviteSusggestionRemoveSelected);
            failedIndicator = view.findViewById(R.id.memberInviteSuggestionRemoveFailed);
            invitedIndicator = view.findViewById(R.id.memberInviteSuggestionRemoveInvited);
        }

        /**
         * The row content fades out and loses its click listener while an invite is pending or
         * done. One indicator fades in and the others fade out. Background and text colors blend
         * from their current values to the targets over 300 ms.
         */
        public void animateState(boolean selected, boolean failed, boolean invited) {
            // kill any animation
            cancelAnimations();

            updateChipClick(selected, invited);

            // the row is clickable only while no invite is pending or done
            if (selected || invited) {
                rowView.setOnClickListener(null);
                rowView.animate().alpha(0);
            } else {
                rowView.setOnClickListener(this::onRowClickAnimated);
                rowView.animate().alpha(1.0f);
            }

            // For example, selected and failed together give {0, 1, 0, 0}: selected wins over
            // failed, and invited wins over both.
            float[] alphas = computeIndicatorAlphas(selected, failed, invited);
            int end = computeBackgroundColor(selected, failed, invited);
            int fontColor = computeTextColor(selected, failed, invited);

            // animate alpha for removeIdle, removeSelected, removeFailed, removeInvited
            idleIndicator.animate().alpha(alphas[0]);
            selectedIndicator.animate().alpha(alphas[1]);
            failedIndicator.animate().alpha(alphas[2]);
            invitedIndicator.animate().alpha(alphas[3]);

            // Starting from the current color lets an interrupted change continue from where it
            // stopped.
            backgroundAnimator = ColorBlendUtils.animateColor(background.getColor(), end, background::setColor);
            backgroundAnimator.setDuration(300);
            backgroundAnimator.start();

            textColorAnimator = ColorBlendUtils.animateColor(nameText.getCurrentTextColor(), fontColor, nameText::setTextColor);
            textColorAnimator.setDuration(300);
            textColorAnimator.start();
        }

        /**
         * A suggestion with a user shows that user's avatar and name; otherwise its display label
         * serves as name and avatar initial. The state is then applied without animation.
         */
        public void bind(InviteSuggestion inviteSuggestion, boolean selected, boolean failed, boolean invited) {
            this.suggestion = inviteSuggestion;

            // set avatar image and name text
            if (inviteSuggestion.getUser() != null) {
                avatar.setUser(inviteSuggestion.getUser());
                nameText.setText(inviteSuggestion.getUser().getName());
            } else {
                String label = inviteSuggestion.getDisplayName(getResources());
                avatar.setInitial(label);
                nameText.setText(label);
            }

            // Cancelled so a color animator still running from this holder's previous item cannot
            // overwrite the colors set below.
            cancelAnimations();

            updateChipClick(selected, invited);

            // the row is clickable only while no invite is pending or done
            if (selected || invited) {
                rowView.setOnClickListener(null);
                rowView.setAlpha(0);
            } else {
                rowView.setOnClickListener(this::onRowClickBound);
                rowView.setAlpha(1.0f);
            }

            // apply visual state without animation
            float[] alphas = computeIndicatorAlphas(selected, failed, invited);
            int endBackgroundColor = computeBackgroundColor(selected, failed, invited);
            int endTextColor = computeTextColor(selected, failed, invited);

            // set alpha for removeIdle, removeSelected, removeFailed, removeInvited
            idleIndicator.setAlpha(alphas[0]);
            selectedIndicator.setAlpha(alphas[1]);
            failedIndicator.setAlpha(alphas[2]);
            invitedIndicator.setAlpha(alphas[3]);

            background.setColor(endBackgroundColor);
            nameText.setTextColor(endTextColor);
        }

        public final void cancelAnimations() {
            if (backgroundAnimator != null) {
                backgroundAnimator.cancel();
                backgroundAnimator = null;
            }

            if (textColorAnimator != null) {
                textColorAnimator.cancel();
                textColorAnimator = null;
            }
        }

        /**
         * Returns alphas in the order idle, selected, failed, invited, with exactly one entry set
         * to 1. The priority is invited, then selected, then failed, then idle.
         */
        public final float[] computeIndicatorAlphas(boolean selected, boolean failed, boolean invited) {
            float[] alphas = new float[4];

            if (invited) {
                alphas[3] = 1.0f;
            } else {
                if (selected) {
                    alphas[1] = 1.0f;
                } else if (failed) {
                    alphas[2] = 1.0f;
                } else {
                    alphas[0] = 1.0f;
                }
            }

            return alphas;
        }

        /**
         * Invited chips get the gray background; the selected, failed and idle branches return the
         * same white.
         */
        public final int computeBackgroundColor(boolean selected, boolean failed, boolean invited) {
            if (invited) {
                return ColorUtils.getColor(container.getContext(), R.color.alpha70Gray);
            }
            if (selected) {
                return ColorUtils.getColor(container.getContext(), R.color.alpha70White);
            } else if (failed) {
                return ColorUtils.getColor(container.getContext(), R.color.alpha70White);
            } else {
                return ColorUtils.getColor(container.getContext(), R.color.alpha70White);
            }
        }

        /**
         * Invited chips get the gold text; the other three branches return the same gray.
         */
        public final int computeTextColor(boolean selected, boolean failed, boolean invited) {
            if (invited) {
                return ColorUtils.getColor(container.getContext(), R.color.oneTeaspoonGold);
            }

            if (selected) {
                return ColorUtils.getColor(container.getContext(), R.color.autumn45Gray);
            } else if (failed) {
                return ColorUtils.getColor(container.getContext(), R.color.autumn45Gray);
            } else {
                return ColorUtils.getColor(container.getContext(), R.color.autumn45Gray);
            }
        }

        /**
         * Both row listeners do the same thing; bind and animateState each attach one of them.
         */
        public final void onRowClickAnimated(View v) {
            onRowTap();
        }

        public final void onRowClickBound(View v) {
            onRowTap();
        }

        public final void onChipClick(View v) {
            onRemoveClick();
        }

        /**
         * Tapping the outer chip container invites the suggestion through the adapter.
         */
        public final void onRemoveClick() {
            if (suggestion == null) return;

            if (suggestionAdapter == null) {                return;
            }

            // invite the suggestion
            suggestionAdapter.inviteSuggestion(suggestion);
        }

        /**
         * Tapping the inner row dismisses the suggestion for this frame instead of inviting it.
         */
        public final void onRowTap() {
            if (suggestion == null) return;

            ClientData.getInstance().getCleanupTask().dismissSuggestion(itemView.getContext(), frame.getId(), suggestion);
        }

        /**
         * A pending or invited chip ignores taps. Setting a listener again in the other branch
         * also makes the container clickable again, which undoes the setClickable(false).
         */
        public final void updateChipClick(boolean selected, boolean invited) {
            if (selected || invited) {
                container.setOnClickListener(null);
                container.setClickable(false);
            } else {
                container.setOnClickListener(this::onChipClick);
            }
        }
    }
}
