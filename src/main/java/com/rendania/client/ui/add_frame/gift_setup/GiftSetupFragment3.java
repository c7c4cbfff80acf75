/*
 * Shows the gift-preparation checklist for one frame: message, invites, photos and a Wi-Fi step
 * when the user lacks the new-gifting feature, optionally followed by a contributor suggestions
 * row and a claim code button. onCreateView loads the frame from the frame manager, builds
 * GiftAdapter and sets a progress bar out of 4 from FrameUtil.countGiftSteps, with save enabled
 * only at 4. FrameUpdateListener replaces the shared frame field on updates and refreshes adapter
 * and progress, and finishes the activity if the frame is no longer a gift. Tapping a card
 * forwards to GiftSetupListener; tapping skip marks that step skipped locally, rebinds it and
 * sends the gift to the server. Contributor suggestions are computed on a background executor and
 * posted back to the main thread, and the listeners registered in onCreateView are removed in
 * onDestroyView.
 */
package com.rendania.client.ui.add_frame.gift_setup;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.FrameAssetListener;
import com.rendania.client.data.FrameListener;
import com.rendania.client.data.SelectionStore;
import com.rendania.client.model.Person;
import com.rendania.client.ui.LoadingFragment;
import com.rendania.client.ui.smart_add.SmartAddManageActivity;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.views.BorderedFrameLayout;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.model.SmartAdd;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import unnamed.ColorUtils;
import unnamed.ContributorSuggestionsViewHolder;
import unnamed.ViewUtil;
import unnamed.FrameUtil;
import unnamed.MainThreadUtils;

public class GiftSetupFragment3 extends LoadingFragment implements ContributorSuggestionsViewHolder.Listener {
    private GiftAdapter adapter;
    /**
     * Shared by the adapter, its view holders and the listeners; FrameUpdateListener swaps it for
     * the newest copy, so holders always read current state at bind or click time.
     */
    private Frame frame;
    /**
     * One fixed instance so the exact object added in onCreateView can be removed in
     * onDestroyView.
     */
    private final FrameUpdateListener frameListener = new FrameUpdateListener();
    private ProgressBar progressBar;
    private TextView saveButton;
    private GiftSetupListener callback;
    /**
     * Created per view with the frame id, and removed by reference in onDestroyView.
     */
    private ContributorsListener contributorsListener;

    /**
     * Implemented by the host found in onAttach; one method per checklist step plus the final
     * save.
     */
    public interface GiftSetupListener {
        void onMessageTapped(Frame frame);

        void onInvitesTapped(Frame frame);

        void onPhotosTapped(Frame frame);

        void onWiFiTapped(Frame frame);

        void onSavePressed();
    }

    public GiftSetupFragment3() {
    }

    public static GiftSetupFragment3 newInstance(UUID frameId) {
        GiftSetupFragment3 fragment = new GiftSetupFragment3();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = findCallback(GiftSetupListener.class, context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_add_gift_setup, container, false);
        frame = ClientData.getInstance().getFrameManager().getFrame((UUID) getArguments().getSerializable("EXTRA_SERIALIZABLE_FRAME_ID"));
        // On a missing frame or gift the bare layout is returned, so progressBar, saveButton and
        // adapter stay unset and no listeners are registered.
        if (frame == null || frame.getFrameGift() == null) {
            AppLog.assertFail("frame == null || frame.getFrameGift() == null");
            return view;
        }
        progressBar = view.findViewById(R.id.progress_bar);
        // Progress is steps completed out of 4; for example 3 counted steps leaves save disabled
        // and 4 enables it.
        progressBar.setMax(4);
        progressBar.setProgress(FrameUtil.countGiftSteps(frame));
        saveButton = view.findViewById(R.id.prepare_gift_done_button);
        saveButton.setEnabled(progressBar.getProgress() == 4);
        saveButton.setOnClickListener(v -> onSaveClicked(v));
        User currentUser = ClientData.getInstance().getAccountManager().getCurrentUser();
        // Users with the new-gifting feature get 3 base rows, which drops the Wi-Fi row at
        // position 3.
        adapter = new GiftAdapter(frame,
                currentUser != null && currentUser.hasAccess(User.Feature.NEW_GIFTING_HOME));
        // Runs before the adapter is attached; any contributor result arrives later through
        // updateAdapter on the main thread.
        loadContributors();
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(adapter);
        NestedScrollView nScrollView = view.findViewById(R.id.nested_scroll_view);
        // Resets the scroll position to the top after a 100 ms delay on the view's message queue.
        nScrollView.postDelayed(() -> scrollToTop(nScrollView), 100);
        ClientData.getInstance().getFrameManager().addListener(frameListener);
        contributorsListener = new ContributorsListener(frame.getId().toString());
        // Registered so session-cache changes for this frame trigger loadContributors again.
        ClientData.getInstance().getSessionCache().addListener(contributorsListener);
        ClientData.getInstance().getPersonStore().refresh();
        ClientAnalytics.getInstance().track("PrepareGift: View");
        return view;
    }

    private static void scrollToTop(NestedScrollView nScrollView) {
        // Moving the scroll back to the top
        nScrollView.scrollTo(0, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both removals use the same instances added in onCreateView; without them updates would
        // keep reaching a fragment whose view is gone.
        ClientData.getInstance().getFrameManager().removeListener(frameListener);
        ClientData.getInstance().getSessionCache().removeListener(contributorsListener);
    }

    private void onSaveClicked(View v) {
        if (getActivity() != null) {
            ClientAnalytics.getInstance().track("PrepareGift: Save");
            // callback is non-null here only while attached, which the activity check
            // approximates.
            callback.onSavePressed();
        }
    }

    /**
     * Bridges frame-manager events into this screen, reacting only to the frame it is showing.
     */
    private class FrameUpdateListener extends FrameListener {
        private FrameUpdateListener() {
        }

        @Override
        // com.rendania.client.data.FrameListener
        public void onFrameUpdated(UUID frameId, Frame frame) {
            // Events for other frames are ignored; the null check covers a view that returned
            // early without a frame.
            if (GiftSetupFragment3.this.frame != null && GiftSetupFragment3.this.frame.getId().equals(frameId)) {
                applyFrameUpdate(frame);
            }
        }

        @Override
        // com.rendania.client.data.FrameListener
        public void onFrameRemoved(Frame frame) {
            // Uses Frame equality rather than id, and then applies the removed frame like an
            // update, so the isGift check decides whether the screen closes.
            if (Objects.equals(GiftSetupFragment3.this.frame, frame)) {
                applyFrameUpdate(frame);
            }
        }

        /**
         * Replaces the shared frame first so the adapter and progress below read the new copy; a
         * non-gift frame ends the activity and skips all UI updates.
         */
        private void applyFrameUpdate(Frame frame) {
            GiftSetupFragment3.this.frame = frame;
            if (!GiftSetupFragment3.this.frame.isGift()) {
                AppLog.warn(GiftSetupFragment3.this.logTag, "frame updated, no longer gift - exiting [frame_id: " + GiftSetupFragment3.this.frame.getId() + "]");
                if (GiftSetupFragment3.this.getActivity() != null) {
                    GiftSetupFragment3.this.getActivity().finish();
                    return;
                }
                return;
            }
            // updateClaimCode may already notify on its own when the code changes; the following
            // full notify rebinds every row regardless.
            adapter.updateClaimCode(frame);
            adapter.notifyDataSetChanged();
            // progressBar is null when onCreateView returned early, and saveButton is set
            // alongside it, so one check covers both.
            if (progressBar != null) {
                progressBar.setProgress(FrameUtil.countGiftSteps(frame));
                saveButton.setEnabled(progressBar.getProgress() == 4);
            }
        }
    }

    /**
     * Rows are laid out as positions 0 to baseItemCount-1 for checklist steps, then a contributor
     * row at baseItemCount if there are contributors, then a claim code row last if claimCode is
     * non-null. With 4 base rows, contributors and a code, that gives 6 rows: 0-3 steps, 4
     * contributors, 5 claim code.
     */
    private class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int baseItemCount;
        private Map<Person, List<String>> contributors;
        /**
         * Non-null exactly when the claim code row is shown; maintained by claimCodeFor.
         */
        private String claimCode;

        private class ClaimCodeViewHolder extends RecyclerView.ViewHolder {
            /**
             * Only wires the button; clicking reads the fragment's frame at that moment, so it
             * uses the latest frame id.
             */
            public ClaimCodeViewHolder(View v, View detailButton, String claimCode) {
                super(v);
                detailButton.setOnClickListener(button -> onClaimCodeClicked(button));
            }

            private void onClaimCodeClicked(View v) {
                ClientAnalytics.getInstance().track("PrepareGift: ClaimCode");
                ChooseWiFiActivity.startClaimCodeFlow(GiftSetupFragment3.this.getActivity(), GiftSetupFragment3.this.frame.getId());
            }
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {
            private final BorderedFrameLayout card;
            private final ImageView icon;
            private final TextView label;
            private final View divider;
            private final ImageView statusIcon;
            private final View overlay;

            private ItemViewHolder(View itemView) {
                super(itemView);
                card = (BorderedFrameLayout) itemView.findViewById(R.id.card);
                icon = (ImageView) itemView.findViewById(R.id.icon);
                label = (TextView) itemView.findViewById(R.id.label);
                // This is the skip control; bind hides it once a step has data or is skipped,
                // which also removes the skip click target.
                divider = itemView.findViewById(R.id.skip);
                statusIcon = (ImageView) itemView.findViewById(R.id.status);
                overlay = itemView.findViewById(R.id.backfill);
                // Fixed translucency; bind shows it only for steps skipped without data.
                overlay.setAlpha(0.65f);
                card.setOnClickListener(v -> onCardClicked(v));
                itemView.findViewById(R.id.skip).setOnClickListener(v -> onDividerClicked(v));
            }

            private void onCardClicked(View v) {
                openItem();
            }

            /**
             * Position picks the step: 0 message, 1 invites, 2 photos, anything else Wi-Fi.
             * hasData means the step has content and skipped reads that step's skip flag; either
             * one switches the card to the completed style.
             */
            public void bind(int i) {
                boolean hasData = false;
                boolean skipped = false;
                int setIcon = 0;
                int setLabel = 0;
                if (i == 0) {
                    // The message step counts as filled when either a message or a selected asset
                    // is present.
                    if (!(GiftSetupFragment3.this.frame.getFrameGift().getGiftMessage() == null && GiftSetupFragment3.this.frame.getFrameGift().getSelectedAsset() == null)) {
                        hasData = true;
                    }
                    skipped = GiftSetupFragment3.this.frame.getFrameGift().isSkippedMessage();
                    setIcon = R.drawable.ic_message_24;
                    setLabel = R.string.message;
                } else if (i == 1) {
                    // Invites count as filled if the frame has any contributors or any pending
                    // contributor tokens.
                    if (!(GiftSetupFragment3.this.frame.getContributors().isEmpty() && GiftSetupFragment3.this.frame.getContributorTokens().isEmpty())) {
                        hasData = true;
                    }
                    skipped = GiftSetupFragment3.this.frame.getFrameGift().isSkippedInvites();
                    setIcon = R.drawable.ic_invites_24;
                    setLabel = R.string.invites;
                } else if (i == 2) {
                    hasData = FrameUtil.hasPhotos(GiftSetupFragment3.this.frame);
                    skipped = GiftSetupFragment3.this.frame.getFrameGift().isSkippedPhotos();
                    setIcon = R.drawable.ic_photos_24;
                    setLabel = R.string.photos;
                } else {
                    // skippedWifi acts as three states: null means untouched, FALSE counts as done
                    // and TRUE as skipped; forced Wi-Fi waiting also counts as done.
                    hasData = FrameUtil.isForcedWifiWaiting(GiftSetupFragment3.this.frame) || Boolean.FALSE.equals(GiftSetupFragment3.this.frame.getFrameGift().getSkippedWifi());
                    skipped = Boolean.TRUE.equals(GiftSetupFragment3.this.frame.getFrameGift().getSkippedWifi());
                    setIcon = R.drawable.ic_wifi_24;
                    setLabel = R.string.wifi;
                }
                // When both hasData and skipped are true the check icon wins and the overlay stays
                // hidden; skipped alone shows the clear icon.
                if (hasData || skipped) {
                    card.setBorderColorAndWidth(R.color.add_photos_card_border, 2.0f);
                    card.setBackgroundColor(ColorUtils.getColor(card.getContext(), R.color.white));
                    icon.setImageDrawable(ViewUtil.loadTintedDrawable(setIcon, R.color.account_highlight_color, itemView.getContext()));
                    label.setAlpha(0.65f);
                    divider.setVisibility(View.GONE);
                    statusIcon.setVisibility(View.VISIBLE);
                    if (hasData) {
                        statusIcon.setImageResource(R.drawable.ic_input_check_black_18dp);
                    } else {
                        statusIcon.setImageResource(R.drawable.ic_clear_black_18dp);
                    }
                } else {
                    card.setBorderColorAndWidth(R.color.change_wifi_info_icon, 1.0f);
                    card.setBackgroundColor(ColorUtils.getColor(card.getContext(), R.color.gray3));
                    icon.setImageDrawable(ViewUtil.loadTintedDrawable(setIcon, R.color.text_blue, itemView.getContext()));
                    label.setAlpha(1.0f);
                    divider.setVisibility(View.VISIBLE);
                    statusIcon.setVisibility(View.GONE);
                }
                // The value 8 is View.GONE, so the overlay appears only for a skipped step with no
                // data.
                overlay.setVisibility(skipped && !hasData ? View.VISIBLE : 8);
                label.setText(setLabel);
            }

            private void onDividerClicked(View v) {
                skipItem();
            }

            /**
             * Does nothing while detached; the position-to-step mapping matches bind, and each tap
             * logs its own event before calling the host.
             */
            private void openItem() {
                if (GiftSetupFragment3.this.callback == null) {
                    return;
                }
                if (getAdapterPosition() == 0) {
                    ClientAnalytics.getInstance().track("PrepareGift: TapMessage");
                    GiftSetupFragment3.this.callback.onMessageTapped(GiftSetupFragment3.this.frame);
                } else if (getAdapterPosition() == 1) {
                    ClientAnalytics.getInstance().track("PrepareGift: TapInvites");
                    GiftSetupFragment3.this.callback.onInvitesTapped(GiftSetupFragment3.this.frame);
                } else if (getAdapterPosition() == 2) {
                    ClientAnalytics.getInstance().track("PrepareGift: TapPhotos");
                    GiftSetupFragment3.this.callback.onPhotosTapped(GiftSetupFragment3.this.frame);
                } else {
                    ClientAnalytics.getInstance().track("PrepareGift: TapWiFi");
                    GiftSetupFragment3.this.callback.onWiFiTapped(GiftSetupFragment3.this.frame);
                }
            }

            /**
             * Sets the skip flag directly on the in-memory FrameGift before the server call, so
             * the row updates at once. Skipping Wi-Fi can make claimCodeFor return a code, hence
             * the claim code refresh for that step only.
             */
            private void skipItem() {
                if (getAdapterPosition() == 0) {
                    ClientAnalytics.getInstance().track("PrepareGift: SkipMessage");
                    GiftSetupFragment3.this.frame.getFrameGift().setSkippedMessage(true);
                } else if (getAdapterPosition() == 1) {
                    ClientAnalytics.getInstance().track("PrepareGift: SkipInvites");
                    GiftSetupFragment3.this.frame.getFrameGift().setSkippedInvites(true);
                } else if (getAdapterPosition() == 2) {
                    ClientAnalytics.getInstance().track("PrepareGift: SkipPhotos");
                    GiftSetupFragment3.this.frame.getFrameGift().setSkippedPhotos(true);
                } else {
                    ClientAnalytics.getInstance().track("PrepareGift: SkipWiFi");
                    GiftSetupFragment3.this.frame.getFrameGift().setSkippedWifi(true);
                    GiftSetupFragment3.this.adapter.updateClaimCode(GiftSetupFragment3.this.frame);
                }
                // A non-null payload lets the default item animator reuse the same holder instead
                // of cross-fading; the two-argument onBindViewHolder still runs.
                GiftAdapter.this.notifyItemChanged(getAdapterPosition(), new Object());
                // On success the returned frame goes to the frame manager, which calls
                // FrameUpdateListener back; on failure it is only logged and the local skip flag
                // stays set.
                ClientAPI.getInstance().updateFrameGift(GiftSetupFragment3.this.frame.getFrameGift(), new APIClient.ObjectCallback<Frame>() {
                    @Override
                    public void onSuccess(Frame frame) {
                        ClientData.getInstance().getFrameManager().updateFrame(frame);
                    }

                    @Override
                    public void handleError(APIClient.APIException e) {
                        AppLog.errorThrowable(GiftSetupFragment3.this.logTag, "error updating skipped state", e);
                    }
                }, null);
            }
        }

        public GiftAdapter(Frame frame, boolean hasNewGiftAccess) {
            // Seeds claimCode so getItemCount counts the claim code row from the first layout.
            claimCode = claimCodeFor(frame);
            baseItemCount = hasNewGiftAccess ? 3 : 4;
        }

        /**
         * The contributor row always sits at baseItemCount, so that is the position reported as
         * removed.
         */
        public void clearContributors() {
            contributors = null;
            notifyItemRemoved(baseItemCount);
        }

        public void updateClaimCode(Frame frame) {
            String code = claimCodeFor(frame);
            // Notifies only when the code actually changes, including to or from null, which adds
            // or removes the last row.
            if (!Objects.equals(code, claimCode)) {
                claimCode = code;
                notifyDataSetChanged();
            }
        }

        /**
         * Returns the gift's claim code only when the Wi-Fi step counts as done or skipped, the
         * code is non-null and the gift says to highlight it. For example, skippedWifi TRUE with a
         * highlighted code returns the code, while skippedWifi null without forced waiting returns
         * null.
         */
        private String claimCodeFor(Frame frame) {
            boolean showWifi = FrameUtil.isForcedWifiWaiting(frame)
                    || Boolean.FALSE.equals(frame.getFrameGift().getSkippedWifi());
            boolean showClaimCode = Boolean.TRUE.equals(frame.getFrameGift().getSkippedWifi());
            if (showWifi || showClaimCode) {
                if (frame.getFrameGift() != null
                        && frame.getFrameGift().getClaimCode() != null
                        && frame.getFrameGift().highlightClaimCode()) {
                    return frame.getFrameGift().getClaimCode();
                }
                return null;
            }
            return null;
        }

        /**
         * An empty map counts the same as null. Shown to shown rebinds the row, shown to empty
         * removes it, empty to shown inserts it at baseItemCount, and empty to empty notifies
         * nothing.
         */
        public void setContributors(Map<Person, List<String>> contributors) {
            boolean wasShowingContributors = (this.contributors != null) && this.contributors.size() > 0;
            boolean nowShowingContributors = (contributors != null) && contributors.size() > 0;
            this.contributors = contributors;
            if (wasShowingContributors && nowShowingContributors) {
                notifyItemChanged(baseItemCount , new Object());
            } else if (wasShowingContributors && !nowShowingContributors) {
                clearContributors();
            } else if (!wasShowingContributors && nowShowingContributors) {
                notifyItemInserted(baseItemCount);
            }
        }

        @Override
        public int getItemCount() {
            // For example 3 base rows plus contributors plus a claim code gives 5.
            int count = baseItemCount;
            if (contributors != null && contributors.size() > 0) {
                count++;
            }
            if (claimCode != null) {
                return count + 1;
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // With contributors present, the row at baseItemCount is the contributor row (type 30)
            // and later positions shift down by one before the claim code test.
            if (contributors != null && contributors.size() > 0 && position >= baseItemCount) {
                if (position == baseItemCount) {
                    return 30;
                }
                // Example with 3 base rows and contributors: position 4 becomes 3, equals
                // baseItemCount and is typed 2, the claim code row.
                position--;
            }
            return (position == baseItemCount) ? 2 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Converts 8dp to pixels. At density 2.0 this gives 16px.
            int padding8 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, parent.getResources().getDisplayMetrics());
            if (viewType == 2) {
                FrameLayout view = new FrameLayout(parent.getContext());
                TextView claimButton = new TextView(parent.getContext());
                claimButton.setTextColor(ColorUtils.getColor(parent.getContext(), R.color.account_highlight_color));
                claimButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                claimButton.setPadding(padding8, padding8, padding8, padding8);
                claimButton.setText(R.string.claim_code);
                // The button sits centred in a full-width row.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.topMargin = padding8;
                claimButton.setLayoutParams(layoutParams);
                view.addView(claimButton);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ClaimCodeViewHolder(view, claimButton, claimCode);
            } else if (viewType == 30) {
                // This fragment is the holder's listener, so dismiss and manage actions arrive in
                // onDismiss and onManage.
                return ContributorSuggestionsViewHolder.create(parent, GiftSetupFragment3.this);
            } else {
                return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_gift_setup, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            // Claim code holders need no binding; their click handler reads the frame when tapped.
            if (vh instanceof ItemViewHolder) {
                ((ItemViewHolder) vh).bind(position);
            } else if (vh instanceof ContributorSuggestionsViewHolder) {
                ((ContributorSuggestionsViewHolder) vh).bind(contributors);
            }
        }
    }

    private void updateAdapter(final Map<Person, List<String>> contributors) {
        // Results arrive asynchronously and are applied only while the lifecycle is at least
        // CREATED.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            adapter.setContributors(contributors);
        }
    }

    private void fetchContributors(List<String> visibleContributorIds) {
        // Runs on the background executor; the map is reduced in place, filtered and ordered
        // against the visible ids before going to the main thread.
        Map<Person, List<String>> contributors = ClientData.getInstance().getPersonStore().findPeopleByIds(visibleContributorIds);
        ClientData.getInstance().getPersonStore().removePeopleWithFewAssets(contributors);
        final Map filteredContributors = ClientData.getInstance().getPersonStore().filterPeople(contributors, visibleContributorIds);
        ClientData.getInstance().getPersonStore().orderPeople(filteredContributors, visibleContributorIds, 2);
        MainThreadUtils.runOnMainThread(() -> updateAdapter(filteredContributors));
    }

    private void loadContributors() {
        // Reads the visible contributor ids from the session cache entry for this frame.
        final List visibleContributorIds = ClientData.getInstance().getSessionCache().getForFrame(frame.getId().toString()).getContributorIds();
        PushdModel user = ClientData.getInstance().getAccountManager().getCurrentUser();
        Set<UUID> includedContacts = new HashSet<>();
        SmartAdd smartAdd = user != null ? frame.getSmartAddForUser(user.getId()) : null;
        if (smartAdd != null) {
            includedContacts = smartAdd.getIncludedPeopleIds();
        }
        // Suggestions are fetched only when the current user's SmartAdd has no included people;
        // otherwise the adapter's contributors are left as they are.
        if (includedContacts.isEmpty()) {
            MainThreadUtils.runOn(() -> fetchContributors(visibleContributorIds), AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Keyed by the frame id string; each data change recomputes suggestions through
     * loadContributors.
     */
    private class ContributorsListener extends FrameAssetListener {
        ContributorsListener(String contextId) {
            super(contextId);
        }

        @Override
        public void onFrameDataChanged(SelectionStore selectionStore) {
            loadContributors();
        }
    }

    @Override
    public void onDismiss() {
        // Guards against a view that returned early without building the adapter.
        if (adapter != null) {
            adapter.clearContributors();
        }
    }

    @Override
    public void onManage(List<UUID> visibleContributorIds) {
         // Opens the management screen for this frame with the ids the suggestion row was showing.
         startActivity(SmartAddManageActivity.createIntent(getActivity(), frame.getId(), visibleContributorIds));
    }
}
