/*
 * Shows a frame's members in a RecyclerView split into three sections: an invite prompt built from
 * invite suggestions, the owner and contributors sorted by contribution counts, and pending
 * contributor tokens, which can include a forced-WiFi recipient token. The adapter keeps users,
 * tokens and suggestions as fields. reloadFrame swaps users and tokens, together with their
 * section counts, on the main thread. Between ON_START and ON_STOP the nested observers feed
 * frame, account and suggestion changes into those fields. Each view holder handles its own row
 * actions: resending invites by SMS or email, opening a member's assets, or editing the
 * forced-WiFi recipient email through ForceWifiNameChangeHandler's chain from dialog to server
 * call.
 */
package com.rendania.client.ui.adapters;

import android.content.Context;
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
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.FrameListener;
import com.rendania.client.data.InviteSuggestionDataListener;
import com.rendania.client.data.UserDataListener;
import com.rendania.client.model.InviteSuggestion;
import com.rendania.client.model.results.AddContributorResult;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.asset_list.members.MemberAssetGridActivity;
import com.rendania.client.ui.invites.SmsRequest;
import com.rendania.client.ui.settings.TextInputDialog;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.util.MessageDialogs;
import com.rendania.client.util.ThreadUtil;
import com.rendania.client.views.AvatarThumbnailView;
import com.rendania.frame.model.ContributorToken;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import unnamed.ColorCompat;
import unnamed.ContributionCountComparator;
import unnamed.LifecycleObserver;
import unnamed.PendingContributorDialog;
import unnamed.SectionedAdapter;
import unnamed.StringUtil;
import unnamed.TextFormat;

public class ContributorAdapter extends SectionedAdapter<RecyclerView.ViewHolder> implements LifecycleObserver {

    public List<User> users;
    public FragmentActivity activity;
    /**
     * Maps user id strings to contribution counts. The comparator in getSortedContributors and
     * onBindItemViewHolder both read it, and a missing key counts as zero.
     */
    public HashMap<String, Integer> contributorCounts;
    public List<ContributorToken> tokens;
    public Frame frame;
    public List<InviteSuggestion> suggestions;
    /**
     * Replaced with a fresh instance on every onStart; onStop removes whichever instance is
     * current at that moment.
     */
    public FrameListener frameListener;
    /**
     * Final, so onStop removes the same observer instance that onStart added; the same holds for
     * inviteListener.
     */
    public final UserEmailObserver userListener = new UserEmailObserver();
    public final InviteSuggestionObserver inviteListener = new InviteSuggestionObserver();
    public boolean canManage;
    public String searchKey;
    public OnPromptClickListener promptClickListener;

    public interface OnPromptClickListener {
        void onPromptClick();
    }

    public ContributorAdapter(Frame frame, Lifecycle lifecycle, FragmentActivity activity, boolean canManage, String searchKey, OnPromptClickListener promptClickListener, HashMap<String, Integer> contributorCounts) {
        super();

        // store supplementary data
        this.canManage = canManage;
        this.searchKey = searchKey;
        // This listener is not registered here; onStart replaces it with a new one before adding
        // it to the frame manager.
        this.frameListener = createFrameListener();
        this.promptClickListener = promptClickListener;

        // store frame data
        this.frame = frame;
        this.contributorCounts = contributorCounts;
        // Sorting uses contributorCounts, so the counts must be assigned before this line.
        this.users = getSortedContributors(frame);
        this.tokens = buildTokens(frame);

        this.activity = activity;
        // Seeds the prompt with whatever suggestions the cleanup task already holds for this
        // frame; InviteSuggestionObserver replaces the list later.
        suggestions = ClientData.getInstance().getCleanupTask().getSuggestions(frame.getId());

        // register the size of every section
        setSectionCount(SECTION_CONTRIBUTOR_TOKENS, tokens.size(), false);
        setSectionCount(SECTION_CONTRIBUTOR_MAIN, users.size(), false);
        // The prompt section always has exactly one row; InvitePromptViewHolder hides its content
        // when there are no suggestions instead of changing this count.
        setSectionCount(SECTION_PROMPT, 1, false);

        // start observing lifecycle
        lifecycle.a(this);
    }

    public FrameUpdateListener createFrameListener() {
        return new FrameUpdateListener();
    }

    /**
     * Section ids. onCreateItemViewHolder matches each view type against these, and
     * getSectionOrder decides their on-screen order, independent of their numeric values.
     */
    private final static int SECTION_PROMPT = 3;
    private final static int SECTION_CONTRIBUTOR_TOKENS = 1;
    private final static int SECTION_CONTRIBUTOR_MAIN = 2;

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View contributorView, tokenView, promptView;

        if (viewType == SECTION_CONTRIBUTOR_TOKENS) {
            tokenView = inflater.inflate(R.layout.contributor_pending_item, parent, false);
            return new PendingContributorViewHolder(tokenView, frame, activity);
        } else if (viewType == SECTION_CONTRIBUTOR_MAIN) {
            contributorView = inflater.inflate(R.layout.contributor_item, parent, false);
            return new ContributorViewHolder(contributorView, frame, canManage);
        } else if (viewType == SECTION_PROMPT) {
            promptView = inflater.inflate(R.layout.row_instant_assetlist_invite_prompt, parent, false);
            return new InvitePromptViewHolder(promptView, promptClickListener);
        } else {
            // An unknown view type is reported and null is returned rather than throwing.
            Logger.reportError("unhandled normal viewType: " + viewType);

            return null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int sectionId) {
        return null;
    }

    @Override
    public List<Integer> getSectionOrder() {
        // Display order is prompt first, then members, then pending tokens.
        // InviteSuggestionObserver relies on this when it refreshes position 0.
        return new ArrayList<Integer>() {{
            add(SECTION_PROMPT);
            add(SECTION_CONTRIBUTOR_MAIN);
            add(SECTION_CONTRIBUTOR_TOKENS);
        }};
    }

    @Override
    public void onItemViewRecycled(RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        String itemCountString;
        int itemCount;

        // The holder's class, chosen in onCreateItemViewHolder, decides which list the position
        // indexes: tokens for pending rows and users for member rows.
        if (viewHolder instanceof PendingContributorViewHolder) {
            PendingContributorViewHolder pHolder = (PendingContributorViewHolder) viewHolder;

            // show the pending contributor
            pHolder.bind(tokens.get(position));
        } else if (viewHolder instanceof ContributorViewHolder) {
            ContributorViewHolder cHolder = (ContributorViewHolder) viewHolder;
            User user = users.get(position);

            // A null entry is skipped, so a recycled holder keeps whatever it showed before.
            if (user != null) {
                // get the item count
                itemCount = contributorCounts.containsKey(user.getId().toString()) ?
                        contributorCounts.get(user.getId().toString()) :
                        0;

                // build the item count
                if (0 == itemCount) {
                    // Example: a user with no entry in contributorCounts gets 0 and the
                    // not-contributing text; a count of 5 selects the plural form with 5 as both
                    // quantity and format argument.
                    itemCountString = activity.getResources().getString(R.string.member_detail_not_contributing);
                }
                else {
                    // The plural string is parsed as HTML and then flattened with toString, so its
                    // markup is dropped and only plain text reaches the row.
                    itemCountString = Html.fromHtml(activity.getResources().getQuantityString(
                            R.plurals.member_asset_count_format,
                            itemCount,
                            itemCount
                    )).toString();
                }

                // bind the item to the view
                cHolder.bind(
                        user,
                        itemCountString
                );
            }
        } else if (viewHolder instanceof InvitePromptViewHolder) {
            InvitePromptViewHolder iHolder = (InvitePromptViewHolder) viewHolder;

            iHolder.bindSuggestions(suggestions);
        }
    }

    /**
     * Called on lifecycle start to resync with the frame manager and then re-register all three
     * listeners.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // reload if data is out of date
        Frame reloaded = ClientData.getInstance().getFrameManager().getFrame(frame.getId());
        // Only list sizes are compared. An edit made while stopped that keeps both the member
        // count and the token count unchanged does not trigger a reload here.
        if (reloaded != null
                && (users.size() != getSortedContributors(reloaded).size()
                || tokens.size() != buildTokens(reloaded).size())) {
            reloadFrame(reloaded);
        }

        // start listening for data changes again now that we're resumed
        this.frameListener = createFrameListener();
        // A new FrameUpdateListener is made on each start, so the instance onStop removes is the
        // one registered here.
        ClientData.getInstance().getFrameManager().addListener(this.frameListener);
        ClientData.getInstance().getAccountManager().addListener(this.userListener);
        ClientData.getInstance().getCleanupTask().addListener(this.inviteListener);
    }

    /**
     * Removes the three listeners added in onStart, so no data callbacks reach the adapter while
     * it is stopped.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        // when the fragment stops, don't listen for data changes
        ClientData.getInstance().getFrameManager().removeListener(this.frameListener);
        ClientData.getInstance().getAccountManager().removeListener(this.userListener);
        ClientData.getInstance().getCleanupTask().removeListener(this.inviteListener);
    }

    /**
     * @return a list of the frame owner + frame contributors sorted using the contribution counts
     */
    public List<User> getSortedContributors(Frame frame) {
        // Copies the frame's contributors so that adding the owner and sorting never alter the
        // frame's own list. The result has one more entry than frame.getContributors().
        List<User> contributors = new ArrayList<>(frame.getContributors());
        contributors.add(frame.getOwner()); // order doesn't matter since we sort below
        Collections.sort(contributors, new ContributionCountComparator(contributorCounts));
        return contributors;
    }

    public static List<ContributorToken> buildTokens(Frame frame) {
        // Copies the frame's tokens so that inserting the forced-WiFi token leaves the frame's
        // list untouched.
        List<ContributorToken> tokens = new ArrayList<>(frame.getContributorTokens());

        // if forced wifi is set up but not connected, show its recipient email
        // as a pending token (null key)
        if (!"forced_wifi_connected".equals(frame.getForcedWifiState())
                && frame.getForcedWifiState() != null) {
            // Example: a state of null adds nothing, "forced_wifi_connected" adds nothing, and any
            // other value inserts a ForcedWifiToken with a null key at index 0, so it shows as the
            // first pending row.
            tokens.add(0, new ForcedWifiToken(null, frame.getForcedWifiRecipientEmail(), frame.getId()));
        }
        return tokens;
    }

    /**
     * Replaces the user in the list that has the same id as the given user.
     */
    private void replaceLastUser(User u) {
        if (users == null || users.isEmpty()) {
            return;
        }

        // Linear search by id that skips null entries. Only the first match is replaced, and
        // nothing happens when no entry matches.
        int index = -1;
        for (int i = 0; i < users.size(); i++) {
            User existing = users.get(i);
            if (existing != null && existing.getId().equals(u.getId())) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }

        // This overwrites the matching user, then refreshes only that row.
        users.set(index, u);
        // Refreshes only that one row; the list is not re-sorted, so the user keeps its earlier
        // position.
        notifySectionItemChanged(SECTION_CONTRIBUTOR_MAIN, index);
    }

    /**
     * Reload the contributors and pending tokens from the frame on the main thread.
     */
    public final void reloadFrame(Frame frame) {
        // Both lists are built on the calling thread. Only the field swap and notifications are
        // posted to the main thread, so the lists and section counts change together there.
        final List<User> usersList = getSortedContributors(frame);
        final List<ContributorToken> tokensList = buildTokens(frame);

        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ContributorAdapter.this.frame = frame;
                ContributorAdapter.this.users = usersList;
                ContributorAdapter.this.tokens = tokensList;
                // Section counts are updated before notifyDataSetChanged so the redraw sees sizes
                // that match the new lists; the prompt count stays at one.
                updateSectionCount(SECTION_CONTRIBUTOR_MAIN, usersList.size());
                updateSectionCount(SECTION_CONTRIBUTOR_TOKENS, tokensList.size());
                notifyDataSetChanged();
            }
        });
    }

    /**
     * A store update for this adapter's frame rebuilds both lists from the frame passed in.
     */
    public class FrameUpdateListener extends FrameListener {
        @Override
        public void onFrameUpdated(Frame frame) {
            // Ignores updates for other frames. The id comes from the adapter's current frame,
            // which reloadFrame replaces on each matching update.
            if (frame != null && ContributorAdapter.this.frame.getId().equals(frame.getId())) {
                reloadFrame(frame);
            }
        }
    }

    /**
     * Row for a pending token. bind reassigns the token field, and both click handlers read it at
     * click time, so a recycled holder acts on its latest token.
     */
    public static class PendingContributorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView avatarView;
        public final TextView nameView;
        public ContributorToken token;
        public final Frame frame;
        public final FragmentActivity activity;

        public PendingContributorViewHolder(View view, Frame frame, FragmentActivity activity) {
            super(view);

            this.frame = frame;
            this.activity = activity;
            nameView = (TextView) view.findViewById(R.id.contributor_pending_name_view);
            avatarView = (ImageView) view.findViewById(R.id.contributor_pending_image_view);
            view.findViewById(R.id.pending_contributor_info_button).setOnClickListener(this);
            view.findViewById(R.id.contributor_pending_resend_invite_button).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            resendInvite(token, view);
                        }
                    });
        }

        public void bind(ContributorToken token) {
            this.token = token;
            // A ForcedWifiToken with no email shows the add-recipient label and blue icon, then
            // returns early. Every other token shows its contributor name, falls back to its key,
            // and gets the red icon.
            if (token instanceof ForcedWifiToken
                    && (token.getEmail() == null || token.getEmail().isEmpty())) {
                // show add pending email address
                nameView.setText(R.string.forced_wifi_recipient_add_name);

                avatarView.setImageResource(R.drawable.ic_person_pin_blue_35dp);
                return;
            } else if (!StringUtil.isEmpty(token.getContributorName())) {
                nameView.setText(token.getContributorName());
            } else {
                nameView.setText(token.getKey());
            }

            avatarView.setImageResource(R.drawable.ic_person_pin_circle_red_35dp);
        }

        @Override
        public void onClick(View view) {
            // A click before the first bind has no token to act on.
            if (token == null) {
                return;
            }

            // Passes the token's email; showEmailDialog picks the add or remove variant depending
            // on whether that email is null.
            if (token instanceof ForcedWifiToken) {
                ForceWifiNameChangeHandler.showEmailDialog(activity, frame, token.getEmail());
            } else {
                PendingContributorDialog.newInstance(token).show(
                        activity.getSupportFragmentManager(),
                        "FRAGMENT_TAG_PENDING_CONTRIBUTOR"
                );
            }
        }

        /**
         * Resends by SMS only when the token has a phone number, the activity exists and a fresh
         * frame lookup by the token's frame id succeeds. Otherwise it resends by email through
         * addContributor. It reports an error and stops only when that SMS condition fails and the
         * email is null.
         */
        public final void resendInvite(final ContributorToken token, final View view) {
            // look up the current frame for this token
            final Frame frame = ClientData.getInstance().getFrameManager().getFrame(token.getFrameId());

            // try to resend with an sms Intent if possible
            if (token.getPhoneNumber() != null && activity != null && frame != null) {
                // The phone event is tracked before the activity type is checked. A host that is
                // not an AuraActivity logs this event and then falls through to the email resend
                // below.
                ClientAnalytics.getInstance().track(
                        "Members: ResendPending",
                        new HashMap<String, Object>() {{
                            put(
                                    ClientAnalytics.KEY_STRING_INVITE_PHONES,
                                    new ArrayList<String>() {{
                                        add(token.getPhoneNumber());
                                    }}
                            );
                            put(ClientAnalytics.KEY_INT_COUNT, 1);
                        }}
                );

                if (activity instanceof AuraActivity) {
                    // The completion callback is empty, so nothing in this row changes after the
                    // SMS request.
                    SmsRequest.ActivityInviteHost inviteHost = new SmsRequest.ActivityInviteHost(
                            (AuraActivity) activity,
                            new SmsRequest.Completion() {
                                @Override
                                public void onComplete() {
                                }
                            }
                    );

                    SmsRequest.sendInvite(
                            frame,
                            token.getPhoneNumber(),
                            token.getContributorName(),
                            inviteHost,
                            activity.getPackageManager(),
                            ClientAnalytics.SOURCE_PENDING_CONTRIBUTOR_VIEW
                    );

                    // Returning here keeps the email resend from also running.
                    return;
                }
            } else if (token.getEmail() == null) {
                // without a phone number or an email there is nothing to resend
                Logger.reportError("onResendInvite cannot send phone number and email is null");
                return;
            }

            // track the email resend
            ClientAnalytics.getInstance().track(
                    "Members: ResendPending",
                    new HashMap<String, Object>() {{
                        put(
                                ClientAnalytics.KEY_STRING_INVITE_EMAILS,
                                new ArrayList<String>() {{
                                    add(token.getEmail());
                                }}
                        );
                        put(ClientAnalytics.KEY_INT_COUNT, 1);
                    }}
            );

            // show the progress indicator
            setSending(true, view);

            // resend invite to pending token type with email fallback
            final ContributorToken requested = token;
            // view is the resend button; both callbacks use it to restore the button, and
            // requested supplies the name and email for the success message.
            ClientAPI.getInstance().addContributor(token.getFrameId(),
                    token.getEmail(), null, token.getContributorName(),
                    new ClientAPI.ClientCallback<AddContributorResult>(view.getContext()) {
                        @Override
                        public void onError(APIClient.APIException error) {
                            Context context = view.getContext();

                            if (context == null) {
                                return;
                            }

                            String message = context.getString(R.string.error_resend_invite);
                            setSending(false, view);

                            MessageDialogs.alert(
                                    message,
                                    view.getContext(),
                                    null,
                                    MessageDialogs.Duration.SHORT)
                                    .show();
                        }

                        @Override
                        public void onSuccess(AddContributorResult result) {
                            Context context = view.getContext();

                            // The success message is skipped once the view has no context or is
                            // detached from its window.
                            if (context == null || !view.isAttachedToWindow()) {
                                return;
                            }

                            String contributorName = requested.getContributorName();
                            String message = context.getString(R.string.alert_resend_pending_invite_success_template, contributorName);

                            // Example: a non-empty contributor name fills the named template,
                            // while a null or empty name switches to the template without the
                            // name.
                            if (contributorName == null || contributorName.equals("")) {
                                message = context.getString(R.string.alert_resend_pending_invite_success_template_no_block);
                            }

                            MessageDialogs.SnackbarBuilder builder = MessageDialogs.snackbar(message,
                                    view,
                                    MessageDialogs.defaultStyle());

                            // Highlights the token's email inside the message in the success
                            // colour.
                            builder.highlight(
                                    message,
                                    requested.getEmail(),
                                    -1,
                                    ColorCompat.getColor(context, R.color.statusMessageSuccessGreen)
                            );

                            // show success message
                            builder.show();

                            // reset the view
                            setSending(false, view);
                        }
                    }, null
            );
        }

        /**
         * Toggles the clicked button between a non-clickable state with a progress bar and a
         * clickable state with its icon. Both children are looked up inside the given view, so
         * they must sit beneath it in the layout.
         */
        public void setSending(boolean isSending, View view) {
            if (isSending) {
                view.setClickable(false);
                view.findViewById(R.id.contributor_pending_resend_invite_button_progressbar).setVisibility(View.VISIBLE);
                view.findViewById(R.id.contributor_pending_resend_invite_button_icon).setVisibility(View.GONE);
            } else {
                view.setClickable(true);
                view.findViewById(R.id.contributor_pending_resend_invite_button_progressbar).setVisibility(View.GONE);
                view.findViewById(R.id.contributor_pending_resend_invite_button_icon).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Row for the owner or a contributor. When canManage is false, the row gets no click listener
     * and its arrow is hidden.
     */
    public static class ContributorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final AvatarThumbnailView avatarView;
        public final TextView nameView;
        public final TextView emailView;
        public User user;
        public final Frame frame;

        public ContributorViewHolder(View view, Frame frame, boolean canManage) {
            super(view);
            this.frame = frame;
            nameView = (TextView) view.findViewById(R.id.contributor_name_view);
            emailView = (TextView) view.findViewById(R.id.contributor_email_view);
            avatarView = (AvatarThumbnailView) view.findViewById(R.id.contributor_image_view);
            View assetToggleView = view.findViewById(R.id.contributor_rightarrow_view);

            if (canManage) {
                // start the asset list activity when tapping on a user in the list
                view.setOnClickListener(this);
            } else {
                // hide the arrow when members can't be managed
                assetToggleView.setVisibility(View.GONE);
            }
        }

        public void bind(User user, String itemCountString) {
            this.user = user;

            // Users without a name get the anonymous thumbnail instead of their avatar. The second
            // text line shows the contribution count text, not the email.
            if (user.getName() != null && !user.getName().isEmpty()) {
                avatarView.setUser(this.user);
            } else {
                avatarView.setImage(R.drawable.ic_person_anon_thumb);
            }

            nameView.setText(user.getName());
            emailView.setText(itemCountString);
        }

        @Override
        public void onClick(View v) {
            // open the member's assets
            MemberAssetGridActivity.start(v.getContext(), user);
        }
    }

    /**
     * count remembers how many suggestions the last bind showed, so the prompt-view analytics
     * event fires only when that number changes.
     */
    public static class InvitePromptViewHolder extends RecyclerView.ViewHolder {

        public int count = 0;
        public final TextView summaryView;
        public final View container;

        public InvitePromptViewHolder(View view, OnPromptClickListener promptCallback) {
            super(view);

            container = view.findViewById(R.id.prompt_invite_container_view);
            summaryView = (TextView) view.findViewById(R.id.prompt_invite_summary_view);

            // The callback may be null, in which case the button does nothing.
            view.findViewById(R.id.button_invite_view).setOnClickListener(v -> {
                if (null != promptCallback) {
                    promptCallback.onPromptClick();
                }
            });
        }

        public void bindSuggestions(List<InviteSuggestion> suggestions) {
            if (suggestions != null && !suggestions.isEmpty()) {
                container.setVisibility(View.VISIBLE);
                summaryView.setText(buildSummary(suggestions));

                // Example: binding 3 suggestions after 0 tracks an event with count 3, and
                // rebinding the same 3 tracks nothing. Binding an empty or null list hides the
                // prompt and resets count to 0, so the next non-empty bind is tracked again.
                if (suggestions.size() != count) {
                    final int size = suggestions.size();

                    ClientAnalytics.getInstance().track(
                            "Members: ViewInstantInvitePrompt",
                            new HashMap<String, Object>() {{
                                put(ClientAnalytics.KEY_INT_COUNT, size);
                            }});
                }
            } else {
                container.setVisibility(View.GONE);
            }

            count = (suggestions != null) ? suggestions.size() : 0;
        }

        /**
         * Suggestions with a name come first in the joined list; the rest follow with display
         * names derived from resources.
         */
        public final SpannableString buildSummary(List<InviteSuggestion> suggestions) {
            Resources resources = itemView.getResources();
            final List<String> names = new ArrayList<>();
            final List<String> displayNames = new ArrayList<>();

            // split the suggestions into named and unnamed ones
            for (InviteSuggestion suggestion : suggestions) {
                if (suggestion.getName() != null) {
                    names.add(suggestion.getName());
                } else {
                    displayNames.add(suggestion.getDisplayName(resources));
                }
            }

            final List<String> inviteSuggestions = new ArrayList<>();
            inviteSuggestions.addAll(names);
            inviteSuggestions.addAll(displayNames);

            // build the summary string
            String summary;
            // Format arguments start with the real names so highlightArgs emphasises them in the
            // final summary. A remainder or total is appended when one is produced.
            List<String> summaryFormatArgs = new ArrayList<>(names);

            if (!names.isEmpty()) {
                // The AtomicInteger is a holder the lambda can write to; it stays 0 unless
                // joinNames invokes the callback. At most two names are requested: 5 named
                // suggestions give a limit of 2, while 1 gives 1.
                final AtomicInteger remaining = new AtomicInteger(0);

                // build a concatenated names list, remembering how many were left out
                String namesList = TextFormat.joinNames(
                        inviteSuggestions,
                        Math.min(2, names.size()),
                        resources,
                        remainder -> {
                            remaining.set(remainder);
                            summaryFormatArgs.add(String.valueOf(remainder));
                            return String.valueOf(remainder);
                        }
                );

                // use the plural form when some suggestions were left out of the names list
                if (0 == remaining.get()) {
                    // When no remainder is reported, the non-plural template is used; otherwise
                    // the remainder selects the plural form.
                    summary = resources.getString(R.string.prompt_invite_members_summary_fmt_no_plurals_name, namesList);
                } else {
                    summary = resources.getQuantityString(R.plurals.prompt_invite_members_summary_fmt_name, remaining.get(), namesList);
                }
            } else {
                // add the inviteSuggestion list size
                summaryFormatArgs.add(String.valueOf(inviteSuggestions.size()));
                // Example: with no named suggestions and 4 unnamed ones, the plural form for 4 is
                // used with "4" as its argument, and "4" is also added to the highlight arguments.
                summary = resources.getQuantityString(R.plurals.prompt_invite_members_summary_fmt_name, inviteSuggestions.size(), String.valueOf(inviteSuggestions.size()));
            }

            // return the summary
            return TextFormat.highlightArgs(summary, summaryFormatArgs);
        }
    }

    /**
     * bind and onClick test this type alone to treat a row as the forced-WiFi recipient instead of
     * a real pending invite.
     */
    public static class ForcedWifiToken extends ContributorToken {

        public ForcedWifiToken(String key, String email, UUID frameId) {
            super(key, email, frameId);
        }
    }

    /**
     * Drives the recipient email edit. showEmailDialog creates a handler and shows a confirmation
     * dialog, whose positive button calls onClick, which opens a text input dialog. Its result
     * comes back through formatResult and onEmailSaved into saveForcedWifiEmail, and the server
     * reply lands in handle or onError. stopWork clears context on ON_STOP, after which every
     * method that checks context returns early.
     */
    public static class ForceWifiNameChangeHandler extends ClientAPI.ModelCallback<Frame> implements LifecycleObserver, TextInputDialog.Listener, DialogInterface.OnClickListener {

        public final Frame frame;
        public String email;
        public final String initialEmail;
        public FragmentActivity context;
        public boolean isNewEmail;
        public Call pendingCall;

        public ForceWifiNameChangeHandler(FragmentActivity context, Frame frame, String initialEmail) {
            super(context);

            this.context = context;
            context.getLifecycle().a(this);

            this.frame = frame;
            this.initialEmail = initialEmail;
        }

        public static void showEmailDialog(FragmentActivity activity, Frame frame, String currentEmail) {
            String title;
            int positiveLabel;

            // Example: a null email tracks the add view and labels the positive button Add. Any
            // non-null email, even an empty one, is shown in the title and the button reads
            // Remove.
            if (currentEmail == null) {
                // when no email exists have the user add one
                ClientAnalytics.getInstance().track("Members: ForceWiFi AddRecipientView");
                title = activity.getString(R.string.forced_wifi_add_recipient_message);
                positiveLabel = R.string.action_add;
            } else {
                // otherwise show the current recipient
                ClientAnalytics.getInstance().track("Members: ForceWiFi RecipientView");
                title = activity.getString(R.string.forced_wifi_recipient_message, currentEmail);
                positiveLabel = R.string.action_remove;
            }

            // now show the dialog
            ForceWifiNameChangeHandler listener =
                    new ForceWifiNameChangeHandler(activity, frame, currentEmail);

            // The negative button has no listener, so only the positive button reaches this
            // handler's onClick.
            new AlertDialog.Builder(activity, R.style.Theme_App_Alert_AuraDefaultAlertDialogTheme)
                    .f(title)
                    .setNegativeButton(R.string.never, null)
                    .setPositiveButton(positiveLabel, listener)
                    .o();
        }

        /**
         * Returns null for null or empty input or after stopWork; other text goes to
         * TextFormat.checkEmail with the activity's resources.
         */
        @Override
        public String formatResult(String result) {
            // if we don't have a result or activity, short-circuit the process to avoid errors
            if (result == null || result.isEmpty() || context == null) {
                return null;
            }

            return TextFormat.checkEmail(result, context.getResources());
        }

        @Override
        public void onEmailSaved(String email) {
            // Whether this counts as a new email depends on the email the dialog was opened with,
            // not on the text entered.
            saveForcedWifiEmail(email, initialEmail == null);
        }

        @Override
        public void onError(APIClient.APIException error) {
            if (context == null) {
                return;
            }

            Logger.warn(getClass().getSimpleName(), "Error updating frame name: " + error.getMessage(), error);

            if (context instanceof AuraActivity) {
                ((AuraActivity) context).hideLoadingDialog();
            }

            MessageDialogs.toast(
                    context.getString(R.string.error_edit_frame_title),
                    context,
                    MessageDialogs.Duration.SHORT)
                    .show();

            // track when updating the frame on the server doesn't work
            if (isNewEmail) {
                ClientAnalytics.getInstance().track("Members: ForceWiFi RecipientAddEmailError");
            } else {
                ClientAnalytics.getInstance().track("Members: ForceWiFi RecipientChangeEmailError");
            }
        }

        /**
         * Stores the name and flag for handle and onError to use, then sends a single-field
         * update. pendingCall keeps the request so stopWork can cancel it.
         */
        public final void saveForcedWifiEmail(String name, boolean isNewName) {
            if (context == null) {
                return;
            }

            email = name;
            isNewEmail = isNewName;

            try {
                // add editable values to the json payload
                JSONObject json = new JSONObject();

                // Example: null or "" sends JSON null, which clears the recipient; any other text
                // is sent as given.
                if (name != null && !name.isEmpty()) {
                    json.put("forced_wifi_recipient_email", name);
                } else {
                    // null clears the recipient email
                    json.put("forced_wifi_recipient_email", JSONObject.NULL);
                }

                // show progress if the activity supports it
                if (context instanceof AuraActivity) {
                    ((AuraActivity) context).showLoading(
                            context.getString(R.string.saving_frame),
                            false
                    );
                }

                // update the frame details on server and local storage if successful
                pendingCall = ClientAPI.getInstance().updateFrame(frame.getId(), json, this);
            } catch (JSONException e) {
                // Only failures while building the JSON land here; server errors arrive in
                // onError.
                Logger.error(getClass().getSimpleName(), "Error formatting update for frame", e);
                MessageDialogs.toast(context.getString(R.string.error_edit_frame_title), context, MessageDialogs.Duration.SHORT).show();
            }
        }

        public final void promptEmail(String existingEmail) {
            if (context == null) {
                return;
            }

            int titleRes;

            // The title switches between add and change depending on whether an email existed;
            // this handler receives the dialog's result either way.
            if (existingEmail == null) {
                // when no email exists have the user add one
                ClientAnalytics.getInstance().track("Members: ForceWiFi RecipientAddEmail");
                titleRes = R.string.forced_wifi_recipient_add_name;
            } else {
                // otherwise allow the user to clear the email or update it
                ClientAnalytics.getInstance().track("Members: ForceWiFi RecipientChangeEmail");
                titleRes = R.string.forced_wifi_recipient_change_name;
            }

            // now show the dialog
            TextInputDialog.show(
                    context.getSupportFragmentManager(),
                    titleRes,
                    R.string.hint_forced_wifi_recipient,
                    32,
                    existingEmail,
                    this,
                    1024
            );
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Both the Add and Remove labels lead here and open the input dialog pre-filled with
            // the initial email.
            this.promptEmail(this.initialEmail);
        }

        /**
         * Runs when updateFrame succeeds. frames.get(0) requires the reply to hold at least one
         * frame. The frame object this handler holds is also given the new email before the
         * returned frame is saved.
         */
        @Override
        public void handle(Frame object, List<Frame> frames) {
            if (context == null) {
                return;
            }

            if (context instanceof AuraActivity) {
                ((AuraActivity) context).hideLoadingDialog();
            }

            // update the local frame's email, then store the frame returned by the server
            frame.setForcedWifiRecipientEmail(email);
            ClientData.getInstance().getFrameManager().saveFrame(frames.get(0));

            // track a successful attempt to update the frame
            if (isNewEmail) {
                ClientAnalytics.getInstance().track("Members: ForceWiFi RecipientAddEmailSuccess");
            } else {
                ClientAnalytics.getInstance().track("Members: ForceWiFi RecipientChangeEmailSuccess");
            }
        }

        /**
         * Annotated for ON_STOP of the hosting activity: clearing context makes later callbacks
         * and dialog steps return early, and any in-flight update request is cancelled.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void stopWork() {
            this.context = null;

            if (pendingCall != null) {
                this.pendingCall.cancel();
            }
        }
    }

    /**
     * Only the email is compared: an update that changes other fields but keeps the same email is
     * dropped. The first update always passes because email starts null.
     */
    public class UserEmailObserver extends UserDataListener {
        public String email;

        @Override
        public void onUserChanged(User user) {
            // skip repeated updates for the same email
            if (this.email != null && this.email.equals(user.getEmail())) {
                return;
            }

            this.email = user.getEmail();

            // and replace the matching user in the list with the updated user
            refreshUserAsync(user);
        }
    }

    public final void refreshUserAsync(User user) {
        // replaceLastUser modifies users and notifies the adapter, so it is posted to the main
        // thread.
        ThreadUtil.runOnMainThread(() -> replaceLastUser(user));
    }

    /**
     * Both callbacks ignore other frames and refresh position 0, where getSectionOrder puts the
     * prompt row, passing a new payload object each time.
     */
    public class InviteSuggestionObserver extends InviteSuggestionDataListener {
        @Override
        public void onSuggestionsLoaded(UUID frameId, List<InviteSuggestion> suggestions) {
            if (ContributorAdapter.this.frame == null || !ContributorAdapter.this.frame.getId().equals(frameId)) {
                return;
            }

            ContributorAdapter.this.suggestions = suggestions;
            ContributorAdapter.this.notifyItemChanged(0, new Object());

        }

        @Override
        public void onSuggestionChanged(UUID frameId, InviteSuggestion suggestion) {
            if (ContributorAdapter.this.frame == null || !ContributorAdapter.this.frame.getId().equals(frameId)) {
                return;
            }

            // A single changed suggestion causes the whole list to be fetched again from the
            // cleanup task instead of being patched in place.
            ContributorAdapter.this.suggestions = ClientData.getInstance().getCleanupTask().getSuggestions(frameId);
            ContributorAdapter.this.notifyItemChanged(0, new Object());
        }
    }
}
