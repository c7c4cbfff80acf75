/*
 * Drives a sectioned RecyclerView of a frame's members. It has an optional invite prompt, a single
 * invite-suggestion row, the members sorted by contribution count, and pending invites, and
 * getSectionOrder lists them as 4, 3, 2, 1. The constructor builds the member and pending-token
 * lists from the frame and sizes the four sections, and onBindItemViewHolder indexes those lists
 * by position. While the observed lifecycle is started, frame, account and suggestion listeners
 * feed changes back. Frame updates rebuild both lists and swap them on the main thread, suggestion
 * updates rebind the suggestion row, and user changes replace one member row. Nested view holders
 * handle invite resends and the forced-WiFi recipient email dialog.
 */
package unnamed;


import com.rendania.client.R;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.InviteSuggestion;
import com.rendania.client.model.results.AddContributorResult;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.asset_list.members.MemberAssetGridActivity;
import com.rendania.client.ui.settings.TextInputDialog;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.views.AvatarThumbnailView;
import com.rendania.frame.model.ContributorToken;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameMembersAdapter extends SectionedAdapter<RecyclerView.ViewHolder> implements LifecycleObserver {

    public static final String TAG = FrameMembersAdapter.class.getSimpleName();

    /**
     * Backing list for section 2. getSortedUsers builds it, refreshFrame replaces it whole, and
     * replaceLastUser edits single entries in place.
     */
    public List<User> users;
    /**
     * Backing list for section 1; buildContributorTokens may put a ForcedWifiToken at index 0.
     */
    public List<ContributorToken> contributorTokens;
    public Frame frame;
    public String frameName;
    /**
     * Shared-item counts keyed by user id string. The sort comparator and the member subtitle both
     * read it, and a user missing from the map counts as 0 in the subtitle.
     */
    public HashMap<String, Integer> contributorCounts;
    public FragmentActivity activity;
    public ContributorAdapterCallbacks callbacks;
    public final AssetImageLoader.LoadSettings assetFilter;
    public boolean clickableRows;
    /**
     * Re-created on every onStart, so the instance registered there is the one that onStop
     * removes.
     */
    public com.rendania.client.data.FrameListener frameListener;
    public final CurrentUserListener currentUserListener = new CurrentUserListener();
    /**
     * Content of the single section-3 row. It may be null, and the holder then hides the row.
     */
    public List<InviteSuggestion> inviteSuggestions;
    public final InviteSuggestionListener suggestionListener = new InviteSuggestionListener();

    public FrameMembersAdapter(Frame frame, Lifecycle lifecycle, FragmentActivity activity, boolean clickableRows, boolean showInvitePrompt, String frameName, ContributorAdapterCallbacks adapterCallbacks, HashMap<String, Integer> contributorCounts) {
        this.clickableRows = clickableRows;
        this.frameName = frameName;
        this.frameListener = createFrameListener();
        this.callbacks = adapterCallbacks;
        this.frame = frame;
        // Must be assigned before getSortedUsers below, because the comparator built there reads
        // this map.
        this.contributorCounts = contributorCounts;
        this.users = getSortedUsers(frame);
        this.contributorTokens = buildContributorTokens(frame);
        this.activity = activity;
        this.inviteSuggestions = ClientData.getInstance().getCleanupTask().getInviteSuggestions(frame.getId());
        assetFilter = new AssetImageLoader.LoadSettings(frame.getId(), true, true);
        // sections: 1 pending invites, 2 members, 3 invite suggestions, 4 invite prompt
        setSectionCount(4, showInvitePrompt ? 1 : 0, false);
        setSectionCount(1, contributorTokens.size(), false);
        setSectionCount(2, users.size(), false);
        setSectionCount(3, 1, false);
        // From here on, ON_START and ON_STOP of this lifecycle call onStart and onStop, which
        // register and remove the data listeners.
        lifecycle.addObserver(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType values 1 to 4 match the section numbers sized in the constructor. Any other
        // value reaches assertFail and returns null.
        if (viewType == 1) {
            View v = inflater.inflate(R.layout.list_item_pending_contributor, parent, false);
            return new ContributorViewHolder(v, frame, activity, callbacks);
        }
        if (viewType == 2) {
            View v = inflater.inflate(R.layout.list_item_contributor, parent, false);
            return new UserViewHolder(v, frame, assetFilter, clickableRows);
        }
        if (viewType == 3) {
            View v = inflater.inflate(R.layout.list_item_member_suggestion, parent, false);
            return new InviteSuggestionViewHolder(v, callbacks);
        }
        if (viewType == 4) {
            // The invite prompt is a Compose view built in code rather than inflated from a
            // layout.
            return new InvitePromptViewHolder(
                    new ComposeView(parent.getContext()),
                    callbacks
            );
        }
        AppLog.assertFail("unhandled normal viewType: " + viewType);
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    @Override
    public List<Integer> getSectionOrder() {
        return new ArrayList<Integer>() {{
            add(4);
            add(3);
            add(2);
            add(1);
        }};
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContributorViewHolder) {
            ContributorViewHolder vh = (ContributorViewHolder) holder;
            // position is used directly as a list index, so it must be relative to its section and
            // not to the whole list.
            ContributorToken token = contributorTokens.get(position);
            vh.bind(token);
        } else if (holder instanceof UserViewHolder) {
            UserViewHolder vh = (UserViewHolder) holder;
            User user = users.get(position);

            if (user != null) {
                String userId = user.getId().toString();
                int sharedCount = 0;
                // Users absent from the map keep 0 and get the "none" subtitle. Otherwise the
                // plural form for the count is filled with that count; for 3, the quantity form
                // for 3 receives 3. Html.fromHtml(...).toString() then turns any markup into plain
                // text.
                if (contributorCounts.containsKey(userId)) {
                    sharedCount = contributorCounts.get(userId);
                }
                String postStr = sharedCount == 0 ? activity.getResources().getString(R.string.contributors_member_subtitle_none) : Html.fromHtml(activity.getResources().getQuantityString(R.plurals.contributors_member_subtitle, sharedCount, sharedCount)).toString();
                vh.bind(user, postStr);
            }
        } else if(holder instanceof InviteSuggestionViewHolder) {
            InviteSuggestionViewHolder vh = (InviteSuggestionViewHolder) holder;
            // The suggestion row always receives the whole list, and the holder decides whether it
            // is visible.
            vh.bind(inviteSuggestions);
        }
    }

    public List<User> getSortedUsers(Frame frame) {
        // Copies the contributors, so adding the owner leaves the frame's own list untouched, then
        // sorts owner and contributors together.
        List<User> users = new ArrayList<>(frame.getContributors());
        users.add(frame.getOwner());
        Collections.sort(users, new ContributionCountComparator(contributorCounts));

        return users;
    }

    public static List<ContributorToken> buildContributorTokens(Frame frame) {
        List<ContributorToken> tokens = new ArrayList<>(frame.getContributorTokens());
        // A null state or "forced_wifi_connected" adds nothing. Any other state prepends a
        // ForcedWifiToken with a null key and the frame's recipient email, so it becomes the first
        // pending row.
        if (!"forced_wifi_connected".equals(frame.getForcedWifiState())
            && frame.getForcedWifiState() != null) {
            ForcedWifiToken wifiToken = new ForcedWifiToken(null, frame.getForcedWifiRecipientEmail(), frame.getId());
            tokens.add(0, wifiToken);
        }
        return tokens;
    }

    public FrameListener createFrameListener() {
        return new FrameListener();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Catches changes made while stopped. The stored frame is re-read, and the lists are
        // rebuilt only when the member count or the pending-token count differs from what is
        // shown.
        Frame incomingFrame = ClientData.getInstance().getFrameManager().getFrame(frame.getId());
        if (incomingFrame != null) {
            List<User> newUsers = getSortedUsers(incomingFrame);
            List<ContributorToken> newTokens = buildContributorTokens(incomingFrame);

            boolean usersChanged = users.size() != newUsers.size();
            boolean tokensChanged = contributorTokens.size() != newTokens.size();
            if (usersChanged || tokensChanged) {
                // update users
                refreshFrame(incomingFrame);
            }
        }

        // Listeners are registered after the catch-up check, and onStop removes these same
        // instances.
        frameListener = createFrameListener();
        ClientData.getInstance().getFrameManager().addListener(frameListener);
        ClientData.getInstance().getAccountManager().addListener(currentUserListener);
        ClientData.getInstance().getCleanupTask().addListener(suggestionListener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        ClientData.getInstance().getFrameManager().removeListener(frameListener);
        ClientData.getInstance().getAccountManager().removeListener(currentUserListener);
        ClientData.getInstance().getCleanupTask().removeListener(suggestionListener);
    }

    private void refreshFrame(Frame incomingFrame) {
        List<User> newUsers = getSortedUsers(incomingFrame);
        List<ContributorToken> newTokens = buildContributorTokens(incomingFrame);

        // The lists are built on the calling thread. The fields, section counts and notify are
        // applied together on the main thread, so counts and lists change in one step there.
        // Sections 3 and 4 keep their counts.
        MainThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                frame = incomingFrame;
                users = newUsers;
                contributorTokens = newTokens;
                updateSectionCount(2, users.size());
                updateSectionCount(1, contributorTokens.size());
                notifyDataSetChanged();
            }
        });
    }

    /**
     * A single row summarising the frame's invite suggestions. Its add button forwards to
     * onAddContributor when callbacks are set.
     */
    public static class InviteSuggestionViewHolder extends RecyclerView.ViewHolder  {

        /**
         * Size of the list from the previous bind. The view event fires only when a non-empty list
         * of a different size is bound. For example, binding 3 tracks and stores 3, binding 3
         * again is silent, and an empty list hides the row and resets this to 0.
         */
        public int count = 0;

        public final AvatarThumbnailView avatar;
        public final TextView summaryText;
        public final View container;

        public InviteSuggestionViewHolder(View v, ContributorAdapterCallbacks callbacks) {
            super(v);

            avatar = v.findViewById(R.id.thumbnail_image);
            container = v.findViewById(R.id.suggestion_container);
            summaryText = v.findViewById(R.id.summary_text);

            avatar.setIcon(R.drawable.icons_add, false, null);
            v.findViewById(R.id.suggestion_add_button).setOnClickListener(view -> onAddClicked(callbacks, view));
        }

        public static void onAddClicked(ContributorAdapterCallbacks callbacks, View view) {
            if(callbacks != null) {
                callbacks.onAddContributor();
            }
        }

        public void bind(List<InviteSuggestion> inviteSuggestions) {
            if(inviteSuggestions != null && !inviteSuggestions.isEmpty()) {
                container.setVisibility(View.VISIBLE);
                SpannableString summary = buildSummary(inviteSuggestions);
                summaryText.setText(summary);

                if (inviteSuggestions.size() != count) {
                    final int listSize = inviteSuggestions.size();
                    ClientAnalytics.getInstance().track("Members: ViewInstantInvitePrompt", new HashMap<String, Object>() {{
                        put(ClientAnalytics.KEY_INT_COUNT, listSize);
                    }});
                }
            }
            else {
                container.setVisibility(View.GONE);
            }
            count = inviteSuggestions != null ? inviteSuggestions.size() : 0;
        }

        public final SpannableString buildSummary(List<InviteSuggestion> inviteSuggestions) {
            // Suggestions with a name come first, then the rest by display name. With at least one
            // name, up to min(2, names) entries are joined, and any number the join callback
            // passes decides between the two-name prompt (0) and the plural "more" prompt. With no
            // names only the total is shown: 4 email-only suggestions give the plural prompt for
            // quantity 4 with "4" highlighted.
            Resources res = itemView.getResources();
            List<String> namesList = new ArrayList<>();
            List<String> emailList = new ArrayList<>();
            for(InviteSuggestion suggestion : inviteSuggestions) {
                if(suggestion.getName() != null) {
                    namesList.add(suggestion.getName());
                } else {
                    emailList.add(suggestion.getDisplayName(res));
                }
            }
            String summary;
            List<String> allNames = new ArrayList<>();
            allNames.addAll(namesList);
            allNames.addAll(emailList);

            // Every name is highlighted, not only the ones that appear in the joined text.
            List<String> highlights = new ArrayList<>(namesList);
            if (!namesList.isEmpty()) {
                // AtomicInteger serves as a mutable holder, because the lambda can capture only
                // effectively final locals.
                AtomicInteger moreCount = new AtomicInteger(0);
                String joined = TextFormat.joinNames(allNames, Math.min(2, namesList.size()), res, i -> addCount(moreCount, highlights, i));
                summary = moreCount.get() == 0 ? res.getString(R.string.member_suggestion_prompt_2, joined) : res.getQuantityString(R.plurals.member_suggestion_prompt_more, moreCount.get(), joined);
            }
            else {
                highlights.add(String.valueOf(allNames.size()));
                summary = res.getQuantityString(R.plurals.member_suggestion_prompt_more, allNames.size(), String.valueOf(allNames.size()));
            }
            return TextFormat.highlightArgs(summary, highlights);
        }

        /**
         * Join callback: records the number, adds its text to the highlights and returns the same
         * text for insertion.
         */
        public static String addCount(AtomicInteger moreCount, List<String> highlights, int i) {
            moreCount.set(i);
            highlights.add(String.valueOf(i));
            return String.valueOf(i);
        }
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public User user;
        public final TextView nameText;
        public final TextView descriptionText;
        public final AvatarThumbnailView avatar;
        public final Frame frame;
        public final AssetImageLoader.LoadSettings assetFilter;

        public UserViewHolder(View v, Frame frame, AssetImageLoader.LoadSettings assetFilter, boolean clickable) {
            super(v);
            this.frame = frame;
            nameText = v.findViewById(R.id.name_text);
            descriptionText = v.findViewById(R.id.subtitle_text);
            avatar = v.findViewById(R.id.thumbnail_image);
            this.assetFilter = assetFilter;

            View dividerView = v.findViewById(R.id.divider);

            // Only clickable rows get a listener; non-clickable rows also hide the divider.
            if(clickable) {
                v.setOnClickListener(this);
            }
            else {
                dividerView.setVisibility(View.GONE);
            }
        }

        public void bind(User user, String description) {
            this.user = user;
            avatar.setUser(user);
            nameText.setText(user.getName());
            descriptionText.setText(description);
        }

        @Override
        public void onClick(View v) {
            // Opens the member's assets using the user from the latest bind and the adapter's
            // frame-based load settings.
            MemberAssetGridActivity.start(v.getContext(), user, assetFilter);
        }
    }

    public static class ContributorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView nameText;
        public final AvatarThumbnailView avatar;
        public ContributorToken token;
        public final Frame frame;
        public final ContributorAdapterCallbacks callbacks;
        public final FragmentActivity activity;
        public final ImageView iconImage;

        public ContributorViewHolder(View v, Frame frame, FragmentActivity activity, ContributorAdapterCallbacks callbacks) {
            super(v);
            this.frame = frame;
            this.activity = activity;
            this.callbacks = callbacks;

            nameText = v.findViewById(R.id.pending_name_text);
            iconImage = v.findViewById(R.id.icon_image);
            avatar = v.findViewById(R.id.pending_thumbnail_image);
            v.findViewById(R.id.more_button).setOnClickListener(this);
            // token here is the field, read at tap time, so it is the token from the latest bind.
            // The tapped button view is passed on for the progress toggle.
            v.findViewById(R.id.resend_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resendInvite(token, view);
                }
            });
        }

        public void bind(ContributorToken token) {
            this.token = token;

            // A forced-WiFi row without an email shows the add-email prompt and does not set the
            // avatar. Any other token shows its contributor name, or its key when the name is
            // blank.
            if (token instanceof ForcedWifiToken && (token.getEmail() == null || token.getEmail().isEmpty())) {
                nameText.setText(R.string.forced_wifi_add_email);
                iconImage.setImageResource(R.drawable.icon_members_email);
            }
            else {
                boolean hasContributorName = !BlankStringChecker.isBlank(token.getContributorName());
                if (hasContributorName) {
                    nameText.setText(token.getContributorName());
                } else {
                    nameText.setText(token.getKey());
                }

                avatar.setContributorToken(token);
                iconImage.setImageResource(R.drawable.icon_members_pending);
            }
        }

        public final void resendInvite(ContributorToken token, View view) {
            // Without callbacks neither resend path runs, so the tap is logged and ignored.
            if (callbacks == null) {
                AppLog.error(TAG, "onResendInvite with contributorAdapterInterface == null");
                return;
            }


            // Phone resends go through the host callbacks and need a phone number, an activity and
            // a stored frame for the token's frame id. Failing that, a token email triggers a
            // direct addFrameContributor request. With neither, assertFail is called.
            Frame frameForToken = ClientData.getInstance().getFrameManager().getFrame(token.getFrameId());
            if (token.getPhoneNumber() != null && activity != null && frameForToken != null) {
                ClientAnalytics.getInstance().track("Members: ResendPending", new HashMap<String, Object>() {{
                    put(ClientAnalytics.KEY_STRING_INVITE_PHONES, new ArrayList<String>() {{ add(token.getPhoneNumber()); }});
                    put(ClientAnalytics.KEY_INT_COUNT, 1);
                }});
                callbacks.resendPhoneInvite(frameForToken, token.getPhoneNumber(), token.getContributorName());
            } else if (token.getEmail() != null) {
                ClientAnalytics.getInstance().track("Members: ResendPending", new HashMap<String, Object>() {{
                    put(ClientAnalytics.KEY_STRING_INVITE_EMAILS, new ArrayList<String>() {{ add(token.getEmail()); }});
                    put(ClientAnalytics.KEY_INT_COUNT, 1);
                }});
                // Shows the progress indicator in place of the button text and disables clicks
                // until the request completes.
                setResending(true, view);
                final ContributorToken resendToken = token;
                ClientAPI.getInstance().addFrameContributor(token.getFrameId(), token.getEmail(), null, token.getContributorName(), new ClientAPI.ApiCallback2<AddContributorResult>(view.getContext()) {
                    @Override
                    public void onFailure(APIClient.APIException error) {
                        if(view.getContext() == null) {
                            return;
                        }
                        String message = view.getContext().getString(R.string.error_contributor_resend_failed);
                        setResending(false, view);
                        AppMessages.createMessage(message, view.getContext(), null, AppMessages.MessageDuration.SHORT).show();
                    }

                    @Override
                    public void onSuccess(AddContributorResult result) {
                        // Results arriving after the row has left the window are dropped.
                        if (view.getContext() == null || !view.isAttachedToWindow()) {
                            return;
                        }

                        String contributorName = resendToken.getContributorName();
                        String message = view.getContext().getString(R.string.invitation_sent_to, contributorName);
                        // A null or empty contributor name falls back to the generic sent message.
                        if (contributorName == null || contributorName.equals("")) {
                            message = view.getContext().getString(R.string.invitation_sent);
                        }
                        AppMessages.Message2 snackbar = AppMessages.createSnackbar(message, view, AppMessages.shortOptions());
                        snackbar.setTwoColorText(message, resendToken.getEmail(), -1, ColorUtils.getColor(view.getContext(), R.color.whiteMuted));
                        snackbar.show();
                        setResending(false, view);
                    }
                }, null);
            } else {
                AppLog.assertFail("onResendInvite cannot send phone number and email is null");
            }
        }

        /**
         * view must be the resend button. findViewById searches that view's own subtree, so the
         * progress and text children must sit inside it.
         */
        public void setResending(boolean resending, View view) {
            if (resending) {
                view.setClickable(false);
                view.findViewById(R.id.resend_progress).setVisibility(View.VISIBLE);
                view.findViewById(R.id.resend_text).setVisibility(View.GONE);
            } else {
                view.setClickable(true);
                view.findViewById(R.id.resend_progress).setVisibility(View.GONE);
                view.findViewById(R.id.resend_text).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            // The forced-WiFi row opens the recipient-email dialog with its current email; other
            // tokens open the pending-member sheet.
            if(token != null) {
                if (token instanceof ForcedWifiToken) {
                    ForcedWifiEmailDialog.showEmailDialog(activity, frame, token.getEmail());
                } else {
                    PendingMemberSheet sheet = PendingMemberSheet.newInstance(token);
                    FragmentManager fm = activity.getSupportFragmentManager();
                    sheet.show(fm, "FRAGMENT_TAG_PENDING_CONTRIBUTOR");
                }
            }
        }
    }

    /**
     * Marker subclass that lets bind and onClick tell the forced-WiFi row from real pending
     * invites; it adds no fields.
     */
    public static class ForcedWifiToken extends ContributorToken {

        public ForcedWifiToken(String key, String email, UUID frameId) {
            super(key, email, frameId);
        }
    }

    /**
     * One object serves every step of the forced-WiFi email flow: first dialog's positive button,
     * text-editor callback, patch-request result handler and lifecycle observer. Calls run
     * showEmailDialog, onClick, showEmailEditor, validate and onSubmit, saveRecipientEmail, then
     * handle or onFailure. After ON_STOP each step that checks activity returns early.
     */
    public static class ForcedWifiEmailDialog extends ClientAPI.ApiCallback<Frame> implements LifecycleObserver, TextInputDialog.TextInputCallback, DialogInterface.OnClickListener {

        /**
         * Email being saved; handle writes it into the frame.
         */
        public String email;
        /**
         * Picks the add or change analytics event in handle and onFailure.
         */
        public boolean isNewRecipient;
        public FragmentActivity activity;
        public final Frame frame;
        public final String originalEmail;
        /**
         * The Call returned by patchFrame, kept so stopWork can cancel it.
         */
        public Call pendingRequest;

        public ForcedWifiEmailDialog(FragmentActivity activity, Frame frame, String originalEmail) {
            super(activity);
            this.activity = activity;
            this.activity.getLifecycle().addObserver(this);

            this.frame = frame;
            this.originalEmail = originalEmail;
        }

        public static void showEmailDialog(FragmentActivity activity, Frame frame, String email) {
            String message;
            int okTitle;
            // A null email means there is no recipient yet, giving the add wording. Otherwise the
            // message names the current email and the button offers a change.
            if(email == null) {
                ClientAnalytics.getInstance().track("Members: ForceWiFi AddRecipientView");
                message = activity.getString(R.string.forced_wifi_add_message);
                okTitle = R.string.forced_wifi_add;
            } else {
                ClientAnalytics.getInstance().track("Members: ForceWiFi RecipientView");
                message = activity.getString(R.string.forced_wifi_message, email);
                okTitle = R.string.forced_wifi_change;
            }

            ForcedWifiEmailDialog callback = new ForcedWifiEmailDialog(activity, frame, email);
            new AlertDialog.Builder(activity, R.style.PushdDialog)
                    .setMessage(message)
                    .setNegativeButton(R.string.forced_wifi_remove, null)
                    .setPositiveButton(okTitle, callback)
                    .show();
        }

        @Override
        public String validate(String newValue) {
            // Null or empty input, or a released activity, skips the validator and returns null.
            if (newValue != null && !newValue.isEmpty() && activity != null) {
                return EmailValidator.validate(newValue, activity.getResources());
            }
            return null;
        }

        @Override
        public void onSubmit(String value) {
            // A dialog opened without an original email treats the recipient as new.
            saveRecipientEmail(value, originalEmail == null);
        }

        @Override
        public void onFailure(APIClient.APIException error) {
            if (activity == null) {
                // the activity was released when the lifecycle stopped
                return;
            }

            AppLog.warnThrowable(getClass().getSimpleName(), "Error updating frame name: " + error.getMessage(), error);

            if (activity instanceof AuraActivity) {
                ((AuraActivity)activity).hideLoadingDialog();
            }

            String errorMessage = activity.getString(R.string.instant_notification_error_message);
            AppMessages.showActivityMessage(errorMessage, activity, AppMessages.MessageDuration.SHORT).show();

            if (isNewRecipient) {
                ClientAnalytics.getInstance().track("Members: ForceWiFi RecipientAddEmailError");
            } else {
                ClientAnalytics.getInstance().track("Members: ForceWiFi RecipientChangeEmailError");
            }
        }

        public final void saveRecipientEmail(String recipientEmail, boolean isNewRecipient) {
            if (activity == null) {
                // the activity was released when the lifecycle stopped
                return;
            }

            email = recipientEmail;
            this.isNewRecipient = isNewRecipient;
            try {
                JSONObject json = new JSONObject();
                // Null or empty input sends JSON null to clear the recipient: "" becomes
                // {"forced_wifi_recipient_email": null}.
                if (recipientEmail != null && !recipientEmail.isEmpty()) {
                    json.put("forced_wifi_recipient_email", recipientEmail);
                } else {
                    json.put("forced_wifi_recipient_email", JSONObject.NULL);
                }

                if (activity instanceof AuraActivity) {
                    ((AuraActivity)activity).showLoading(activity.getString(R.string.instant_notification_progress_message), false);
                }
                // This object is the callback, so the result arrives in handle or onFailure.
                pendingRequest = ClientAPI.getInstance().patchFrame(frame.getId(), json, ForcedWifiEmailDialog.this);

            } catch (JSONException e) {
                AppLog.errorThrowable(getClass().getSimpleName(), "Error formatting update for frame", e);
                String errorMessage = activity.getString(R.string.instant_notification_error_message);
                AppMessages.showActivityMessage(errorMessage, activity, AppMessages.MessageDuration.SHORT).show();
            }
        }

        public final void showEmailEditor(String originalEmail) {
            if (activity == null) {
                // the activity was released when the lifecycle stopped
                return;
            }

            int title;
            // Title and analytics event depend on whether an email already exists, and the editor
            // is prefilled with that email.
            if(originalEmail == null) {
                ClientAnalytics.getInstance().track("Members: ForceWiFi RecipientAddEmail");
                title = R.string.forced_wifi_add_email;
            } else {
                ClientAnalytics.getInstance().track("Members: ForceWiFi RecipientChangeEmail");
                title = R.string.forced_wifi_change_email;
            }

            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            TextInputDialog.show(fragmentManager, title, R.string.hint_email, 32, originalEmail, ForcedWifiEmailDialog.this, 1024);
        }

        @Override
        public void handle(Frame object, List<Frame> allObjects) {
            if (activity == null) {
                return;
            }

            if (activity instanceof AuraActivity) {
                ((AuraActivity)activity).hideLoadingDialog();
            }

            // Updates the frame the dialog was opened for, then stores the first frame the request
            // returned. allObjects must not be empty.
            frame.setForcedWifiRecipientEmail(email);

            ClientData.getInstance().getFrameManager().saveFrame(allObjects.get(0), false);
            if (isNewRecipient) {
                ClientAnalytics.getInstance().track("Members: ForceWiFi RecipientAddEmailSuccess");
            } else {
                ClientAnalytics.getInstance().track("Members: ForceWiFi RecipientChangeEmailSuccess");
            }
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            showEmailEditor(originalEmail);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void stopWork() {
            // With activity cleared, each step that checks it returns early even if a callback
            // still arrives.
            activity = null;
            if (pendingRequest != null) {
                pendingRequest.cancel();
            }
        }
    }

    /**
     * Hosts the Compose promo view; a tap forwards to onInvitePromptClick when callbacks are set.
     */
    public static class InvitePromptViewHolder extends RecyclerView.ViewHolder {
        public InvitePromptViewHolder(ComposeView composeView, FrameMembersAdapter.ContributorAdapterCallbacks callbacks) {
            super(composeView);

            FramePhoneNumberPromoViewKtKt.setupFramePhoneNumberPromoView(
                    composeView,
                    () -> onInvitePrompt(callbacks)
            );
        }

        /**
         * Declared with kotlin.Unit so it fits the Kotlin callback the lambda is passed as.
         */
        public static kotlin.Unit onInvitePrompt(FrameMembersAdapter.ContributorAdapterCallbacks callbacks) {
            if (callbacks != null) {
                callbacks.onInvitePromptClick();
            }
            return null;
        }
    }

    public final void postReplaceLastUser(final User newUser) {
        // Posted to the main thread, like the list swap in refreshFrame.
        MainThreadUtils.post(() -> replaceLastUser(newUser));
    }

    public final void replaceLastUser(User newUser) {
        // A null or empty list is a no-op; otherwise the member row with the same id is replaced
        // and only that row is notified.
        if (users != null && !users.isEmpty()) {
            // Only the first entry with a matching id is replaced, and null entries are skipped.
            for (int index = 0; index < users.size(); index++) {
                User existing = users.get(index);
                if (existing != null && existing.getId().equals(newUser.getId())) {
                    users.set(index, newUser);
                    notifySectionItemChanged(2, index);
                    break;
                }
            }
        }
    }

    /**
     * Implemented by the host screen for phone resends, the suggestion row's add button and the
     * invite prompt tap.
     */
    public interface ContributorAdapterCallbacks {
        void resendPhoneInvite(Frame frame, String phoneNumber, String name);
        void onAddContributor();

        void onInvitePromptClick();
    }

    public class FrameListener extends com.rendania.client.data.FrameListener {
        // The frame store reports an updated frame (a new or cancelled invite) through onFrameRemoved.
        @Override
        public void onFrameRemoved(Frame frame) {
            // Events for other frames, or with no frame on either side, are ignored.
            if (frame == null || FrameMembersAdapter.this.frame == null
                    || !FrameMembersAdapter.this.frame.getId().equals(frame.getId())) {
                return;
            }
            refreshFrame(frame);
        }
    }

    public class InviteSuggestionListener extends com.rendania.client.data.InviteSuggestionListener {
        @Override
        public void onInviteSuggestionsLoaded(UUID frameId, List<InviteSuggestion> suggestions) {
            if (frame != null && frame.getId().equals(frameId)) {
                // A loaded list replaces the current one as is, while a single change re-reads the
                // whole list from the cleanup task. Both rebind only row 0 of section 3.
                inviteSuggestions = suggestions;
                notifySectionItemChanged(3, 0);
            }
        }

        @Override
        public void onInviteSuggestionChanged(UUID frameId, InviteSuggestion suggestion) {
            if (frame != null && frame.getId().equals(frameId)) {
                inviteSuggestions = ClientData.getInstance().getCleanupTask().getInviteSuggestions(frameId);
                notifySectionItemChanged(3, 0);
            }
        }

    }

    public class CurrentUserListener extends com.rendania.client.data.UserListener {

        /**
         * Email from the last handled change. It is null until the first event, so the first event
         * always passes.
         */
        public String lastEmail;

        @Override
        public void onUserChanged(User user) {
            // Only an email change passes: two events for a user with the same email replace the
            // row once.
            if(lastEmail != null && lastEmail.equals(user.getEmail())) {
                return;
            }
            lastEmail = user.getEmail();
            postReplaceLastUser(user);
        }
    }
}
