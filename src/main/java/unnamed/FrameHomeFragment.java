/*
 * Shows one frame's activity feed, taken from ClientData's activity repository and kept in a
 * FrameDetailsAdapter. onCreate reads the frame id from the arguments and builds the load
 * settings. onCreateView builds the adapter, shows any cached activities, registers the repository
 * and store listeners, drops the stored cursor and fetches the first page. Fetched pages go to
 * ClientData.addFrameActivities, and the repository listener rebinds the list for this frame only.
 * onDestroyView releases the adapter and removes both listeners. The frame store's setup count
 * drives which gift banner shows, and the adapter's tap callbacks open other screens.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.rendania.client.R;
import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ActivityModelListener;
import com.rendania.client.data.ActivityUpdateListener;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.ActivityModel;
import com.rendania.client.model.results.FrameActivitiesResult;
import com.rendania.client.ui.CommentsDetailActivity;
import com.rendania.client.ui.add_frame.AddFrameActivity;
import com.rendania.client.ui.add_frame.complete.CompleteSetupActivity;
import com.rendania.client.ui.add_frame.gift_setup.ClaimCodeStatusInfoActivity;
import com.rendania.client.ui.add_frame.gift_setup.PrepareGiftActivity;
import com.rendania.client.ui.add_photos.AddPhotosActivity;
import com.rendania.client.ui.asset_list.NetworkSuggestionAssetListActivity;
import com.rendania.client.ui.asset_list.members.MemberAssetGridActivity;
import com.rendania.client.ui.debug.DebugSettings;
import com.rendania.client.ui.feed.ActivityFeedItemActivity;
import com.rendania.client.ui.feed.ActivityFeedItemFragment;
import com.rendania.client.ui.gift.checklist.GiftChecklistActivity;
import com.rendania.client.ui.gift.home.GiftClaimCodeActivity;
import com.rendania.client.ui.gift.home.GiftReadyActivity;
import com.rendania.client.ui.invites.MembersOverviewActivity;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.util.IntentUtil;
import com.rendania.client.views.BorderedFrameLayout;
import com.rendania.frame.model.Asset;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.FrameGift;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.List;
import java.util.UUID;

import kotlin.Unit;

/**
 * The home screen's feed: a frame's recent activity, each with its photos, reactions and comments,
 * paged in as the list reaches its end. With no activity the empty layout says so; the add-photos
 * button stays over the feed. A gift frame waiting to be claimed shows its banner above.
 */
public class FrameHomeFragment extends ComponentFragment implements FrameDetailsAdapter.ActivityListener {
    private static final String TAG = "FrameHomeFragment";
    /**
     * newInstance stores the frame id under this key and onCreate reads it back, so both must use
     * the same key.
     */
    private static final String ARG_SERIALIZABLE_FRAME_ID = "EXTRA_SERIALIZABLE_FRAME_ID";
    /**
     * Source label passed to the photo picker by the footer action.
     */
    private static final String ANALYTIC_SOURCE = "Home";

    public DebugSettings debugSettings;
    public FrameSelectionManager frameStateStore;
    public ClientAnalytics analytics;
    public SessionManager sessionManager;

    /**
     * Set in onCreate from the arguments; every repository call, the API requests and the feed
     * listener use it.
     */
    public UUID frameId;
    /**
     * Non-null only between onCreateView and onDestroyView; loadFrameActivities and both API
     * callbacks check for null so late calls do nothing.
     */
    public FrameDetailsAdapter adapter;
    public View loadingView;
    public View emptyView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Built from frameId in onCreate; given to the adapter and to every screen opened from an
     * asset or a header.
     */
    public AssetImageLoader.LoadSettings query;

    /**
     * Rebinds the whole list on each repository change; hasMore is true only while the repository
     * still stores a cursor for the frame, so a null cursor after the last page reports no more
     * pages.
     */
    public final ActivityUpdateListener activityDataListener = new ActivityUpdateListener() {
        @Override
        public void onActivitiesChanged(UUID changedFrameId, List<ActivityModel> activities, boolean skipReset) {
            // The repository reports activities for every frame; other frames are ignored.
            if (!frameId.equals(changedFrameId) || adapter == null) {
                return;
            }
            loadingView.setVisibility(View.GONE);
            // An empty reply shows the empty layout and hides the loading view, so loading ends
            // either way.
            emptyView.setVisibility(activities.isEmpty() ? View.VISIBLE : View.GONE);
            boolean hasMore = ClientData.getInstance().getActivityRepository().getCursor(frameId) != null;
            adapter.setActivities(activities, getResources(), hasMore);
        }
    };

    /**
     * Passes each single changed activity from the activity store to the adapter, leaving the rest
     * of the list as it is.
     */
    public final ActivityModelListener promoListener = new ActivityModelListener() {
        @Override
        public void onActivityModelChanged(ActivityModel activityModel) {
            adapter.updateActivityModel(activityModel);
        }
    };

    /**
     * The frame id goes into the arguments because onCreate reads it with requireArguments; a
     * fragment made without them fails there.
     */
    public static FrameHomeFragment newInstance(UUID frameId) {
        FrameHomeFragment fragment = new FrameHomeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SERIALIZABLE_FRAME_ID, frameId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void injectMembers(FragmentComponent component) {
        // Hands this fragment to the component for injection.
        component.injectFrameHomeFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // query is built from the frame id, so it has to be set after frameId.
        frameId = (UUID) requireArguments().getSerializable(ARG_SERIALIZABLE_FRAME_ID);
        query = new AssetImageLoader.LoadSettings(frameId, true, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frame_home, container, false);
        Frame frame = frameStateStore.getFrame(frameId);
        emptyView = view.findViewById(R.id.frame_activity_empty_layout);
        loadingView = view.findViewById(R.id.frame_activity_shimmer_layout);
        swipeRefresh = view.findViewById(R.id.frame_activity_swipe_refresh_layout);

        RecyclerView feedView = view.findViewById(R.id.frame_activity_recycler_view);
        // A 12-column grid; the same layout manager is also given to the adapter below.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 12);
        feedView.setLayoutManager(layoutManager);

        User user = ClientData.getInstance().getAccountManager().getUser();
        adapter = new FrameDetailsAdapter(user, frame, layoutManager, query, Glide.with(this), analytics);
        feedView.setAdapter(adapter);

        // dp values are scaled by display density and truncated, e.g. 8dp at density 2.0 gives
        // 16px; getDimension already returns pixels for the header spacer.
        int p8 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        int p2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        int p64 = (int) getResources().getDimension(R.dimen.frame_details_header_spacer);
        // The spacing between rows is given in dp: its decoration converts it to pixels itself.
        adapter.addDecorations(feedView, p8, p2, 24, p64);
        // Ties the adapter to this fragment's lifecycle; onDestroyView still releases it itself.
        adapter.bindLifecycle(this, getLifecycle());

        // Pull-to-refresh drops the stored cursor, so loadFrameActivities fetches the first page
        // again rather than the next one.
        swipeRefresh.setOnRefreshListener(() -> {
            ClientData.getInstance().getActivityRepository().clearCursor(frameId);
            loadFrameActivities();
        });
        view.findViewById(R.id.frame_activity_action_button).setOnClickListener(v -> onFooterActionTapped());

        // Cached activities are shown at once; a stored cursor means more pages can be fetched.
        List<ActivityModel> activities = ClientData.getInstance().getActivityRepository().getActivities(frameId);
        if (!activities.isEmpty()) {
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            boolean hasMore = ClientData.getInstance().getActivityRepository().getCursor(frameId) != null;
            adapter.setActivities(activities, getResources(), hasMore);
        }

        // Both gift banners and their progress views are found once here and handed to
        // bindGiftBanner, which sets their visibility on each count emission.
        BorderedFrameLayout giftBanner = view.findViewById(R.id.gift_claim_layout);
        ComposeView giftBannerV2 = view.findViewById(R.id.gift_claim_layout_v2);
        ProgressBar progressBar = view.findViewById(R.id.gift_progress);
        ProgressBar progress2 = view.findViewById(R.id.progress_2);
        TextView label = view.findViewById(R.id.progress_label_1);
        giftBanner.setOnClickListener(v -> onClaimCodeClicked(frame));
        // Dismissing hides only the older banner, and only for this view.
        view.findViewById(R.id.dismiss_gift).setOnClickListener(v -> giftBanner.setVisibility(View.GONE));
        // frame is null when the frame store has no frame for the id; every gift step below checks
        // for that.
        FrameGift frameGift = frame != null ? frame.getFrameGift() : null;
        if (frameGift != null) {
            // A gift with an order takes the known-serial path; one without the claim-code flow.
            boolean provideSerial = frameGift.getOrder() != null;
            // The tap handler gets the same provideSerial value, so the tracked label and the
            // screen opened match.
            GiftBannerBinder.bind(giftBannerV2, provideSerial, frameGift.getRecipientName(),
                    () -> onGiftBannerTapped(provideSerial, frameGift, frame));
        }
        if (frame != null) {
            FrameUtil.countGiftSteps(frame);
        }
        // Observed with the view's lifecycle, so each new view adds only one observer.
        frameStateStore.getCountData().observe(getViewLifecycleOwner(), setupCount ->
                bindGiftBanner(frame, user, giftBannerV2, giftBanner, progressBar, label, progress2, setupCount));

        // Added on each onCreateView and removed in onDestroyView, so each view has a single
        // registration.
        ClientData.getInstance().getActivityRepository().addListener(activityDataListener);
        ClientData.getInstance().getActivityStore().addListener(promoListener);

        // Always refetches the first page; with rows already shown the loading view stays hidden.
        ClientData.getInstance().getActivityRepository().clearCursor(frameId);
        loadFrameActivities();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // adapter is cleared after release so late repository or API callbacks see null and skip
        // their work.
        if (adapter != null) {
            adapter.release();
        }
        adapter = null;
        ClientData.getInstance().getActivityRepository().removeListener(activityDataListener);
        ClientData.getInstance().getActivityStore().removeListener(promoListener);
    }

    /**
     * Requests one page for the frame; it does not bind the list itself, it hands the page to
     * ClientData.addFrameActivities.
     */
    public void loadFrameActivities() {
        if (adapter == null) {
            AppLog.warn(TAG, "loadFrameActivities adapter == null");
            return;
        }
        // The loading view appears only while the list is empty, so refreshing or paging a filled
        // list keeps its rows visible.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
        // A null cursor requests the first page; otherwise the page after the stored cursor.
        final String cursor = ClientData.getInstance().getActivityRepository().getCursor(frameId);
        ClientAPI.getInstance().getFrameActivities(frameId, cursor, new APIClient.ObjectCallback<FrameActivitiesResult>() {
            @Override
            public void onSuccess(FrameActivitiesResult result) {
                if (swipeRefresh != null) {
                    // Stops the pull-to-refresh spinner whichever way the load was started.
                    swipeRefresh.setRefreshing(false);
                }
                ClientData.getInstance().addFrameActivities(frameId, result.getActivityModelList(), result, getContext());
            }

            @Override
            public void handleError(APIClient.APIException exception) {
                AppLog.warnThrowable(TAG, "loadFrameActivities error - " + exception, exception);
                // Once the view is destroyed adapter is null and the error leaves nothing to
                // update; otherwise the adapter shows its error state and both overlays are
                // hidden.
                if (adapter != null) {
                    adapter.setLoadError();
                    swipeRefresh.setRefreshing(false);
                    loadingView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        }, null);
    }

    private void onClaimCodeClicked(Frame frame) {
        // The gift is read from the frame again, so a frame without one opens nothing.
        if (getContext() != null && frame != null && frame.getFrameGift() != null) {
            ClaimCodeStatusInfoActivity.launch(getContext(), frame.getFrameGift());
        }
    }

    /**
     * Returns Unit because it serves as the Compose banner's callback. A gift with an order opens
     * the ready screen, one without opens the claim-code flow.
     */
    private Unit onGiftBannerTapped(boolean provideSerial, FrameGift frameGift, Frame frame) {
        analytics.track(new AEvent.GiftBanner.Tapped(provideSerial ? "knownSerial" : "claimCodeFlow"));
        Context context = getContext();
        if (context != null) {
            if (frameGift.getOrder() != null) {
                GiftReadyActivity.launch(context, frameGift);
            } else {
                GiftClaimCodeActivity.start(context, frame);
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Runs on each setup-count emission and shows a banner only for a gift with a claim code: the
     * new one for people with the new gifting home, the older one with its steps for others. A
     * delivered gift shows neither.
     */
    private void bindGiftBanner(Frame frame, User currentUser, ComposeView giftBannerV2, BorderedFrameLayout giftBanner,
                                ProgressBar progressBar, TextView label, ProgressBar progress2, Integer setupCount) {
        if (frame != null && frame.getFrameGift() != null && frame.getFrameGift().getClaimCode() != null) {
            // Users with the new gifting home see only the Compose banner; everyone else sees only
            // the older one with its progress bars.
            boolean showNewBanner = currentUser != null && currentUser.hasAccess(User.Feature.NEW_GIFTING_HOME);
            giftBannerV2.setVisibility(showNewBanner ? View.VISIBLE : View.GONE);
            giftBanner.setVisibility(showNewBanner ? View.GONE : View.VISIBLE);
            // The first bar is always full for a claimable gift; the second fills only once the
            // setup count reaches 4, so a count of 3 leaves it unchanged.
            progressBar.setProgress(100);
            label.setText(getString(R.string.claimable_code_gift_msg));
            if (setupCount >= 4) {
                progress2.setProgress(100);
            }
            // Checked after the banner choice, so a delivered gift hides both whatever was chosen.
            if (frame.getDeliveredFrameGift() != null) {
                giftBannerV2.setVisibility(View.GONE);
                giftBanner.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAssetTapped(ActivityModel activityModel, Integer assetIndex) {
        // Activities with assets open photos; an asset-less activity opens setup only when it is a
        // claimed gift, and any other type does nothing.
        if (activityModel.getAssetCount() > 0) {
            // A null index means no single asset was tapped, so the poster's photos open instead
            // of one feed item.
            if (assetIndex == null) {
                MemberAssetGridActivity.start(requireActivity(), activityModel.getUser(), query);
            } else {
                Bundle args = ActivityFeedItemFragment.Companion.createArguments(activityModel.getId(), assetIndex, query);
                startActivity(ActivityFeedItemActivity.Companion.createIntent(requireActivity(), args));
            }
        } else if (ActivityModel.TYPE_FRAME_GIFT_CLAIMED.equals(activityModel.getType())) {
            CompleteSetupActivity.start(requireActivity(), frameId, true);
        }
    }

    @Override
    public void onActivityTapped(ActivityModel activityModel) {
        // Opens the comments screen for the tapped activity.
        CommentsDetailActivity.start(requireContext(), activityModel);
    }

    /**
     * The header's action on the person's own photos: their copy and delete live on the feed item.
     */
    @Override
    public void onHeaderActionTapped(ActivityModel activityModel) {
        Bundle args = ActivityFeedItemFragment.Companion.createArguments(activityModel.getId(), null, query);
        startActivity(ActivityFeedItemActivity.Companion.createIntent(requireActivity(), args));
    }

    @Override
    public void onFrameSetupTapped(ActivityModel activityModel) {
        // Only frame-setup activities carry this action; any other type is reported through
        // AppLog.assertFail and nothing opens.
        if (activityModel.isFrameSetupType()) {
            MembersOverviewActivity.start(requireActivity(), activityModel.getFrameId(), true, true, "Activity");
        } else {
            AppLog.assertFail("onActivityModelCtaClicked unhandled type - " + activityModel.getType());
        }
    }

    @Override
    public void onGiftClaimTapped(ActivityModel activityModel, boolean wifiPending) {
        if (wifiPending) {
            // A gift whose Wi-Fi is still pending goes to the add-frame connect flow before any
            // checklist.
            startActivity(AddFrameActivity.createGiftConnectIntent(requireContext(), activityModel.getFrameId(), 3));
            return;
        }
        User currentUser = ClientData.getInstance().getAccountManager().getUser();
        // Without the new checklist the older prepare-gift screen opens.
        if (currentUser != null && currentUser.hasAccess(User.Feature.NEW_GIFTING_CHECKLIST)) {
            GiftChecklistActivity.Companion.start(requireContext(), activityModel.getFrameId());
        } else {
            startActivity(PrepareGiftActivity.createIntent(requireContext(), activityModel.getFrameId()));
        }
    }

    @Override
    public void onGiftAssetTapped(ActivityModel activityModel, DisplayableAsset displayableAsset) {
        // Tracked before the request, so a failed send is counted as well.
        analytics.track("FrameSetup: ReceiveGiftShowNow");
        // Each tap sends a new impression id, so a repeated tap is a separate request.
        ClientAPI.getInstance().goToAssetWithOptions(activityModel.getFrameId(), displayableAsset.getAssetId(),
                UUID.randomUUID(), null, false, true, ClientAPI.ReplaceMode.REPLACE,
                new APIClient.ListCallback<Asset>() {
                    @Override
                    public void handle(Frame frame, List<Asset> data) {
                        showMessage(R.string.chooser_asset_sent_success);
                    }

                    @Override
                    public void handleError(APIClient.APIException exception) {
                        showMessage(R.string.asset_share_error);
                    }
                }, null);
    }

    /**
     * A response can arrive after the fragment stops; the message is shown only while it is
     * started.
     */
    private void showMessage(int text) {
        // Checking the lifecycle state here avoids calling getString and getContext on a fragment
        // that has stopped or detached.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            AppMessages.showContextMessage(getString(text), getContext(), AppMessages.MessageDuration.SHORT).show();
        }
    }

    @Override
    public void onSuggestionTapped(ActivityModel activityModel, SuggestionFinder.Suggestion2 suggestion) {
        // Opens the suggested photos for the activity's frame.
        NetworkSuggestionAssetListActivity.launch(requireActivity(), activityModel.getFrameId(), suggestion);
    }

    @Override
    public void onProgressDetached() {
        // Loads the page after the stored cursor, or the first page when none is stored.
        loadFrameActivities();
    }

    @Override
    public void onRetry() {
        // Retry reopens frame setup for this frame rather than refetching the feed.
        CompleteSetupActivity.start(requireActivity(), frameId, true);
    }

    @Override
    public void onPromoPrimaryTapped(ActivityModel activityModel) {
        // The click is tracked with its campaign before the URL is checked, so a promo without a
        // URL is still counted.
        analytics.track(new AEvent.Promo.Clicked(activityModel.getPromoInfo().getPromoCampaign(),
                AEvent.Promo.Placement.Activity));
        if (activityModel.getPromoInfo().getPromoUrl() != null) {
            IntentUtil.openHelpUrl(requireActivity(), activityModel.getPromoInfo().getPromoUrl());
        } else {
            AppLog.assertFail("Null promo url");
        }
    }

    /**
     * Dismissing a promo removes it from the store and the list at once.
     */
    @Override
    public void onLearnMoreTapped(ActivityModel activityModel) {
        // Tracked while the promo info is still at hand, before the activity is removed from the
        // store and the adapter.
        analytics.track(new AEvent.Promo.Hide(activityModel.getPromoInfo().getPromoCampaign()));
        ClientData.getInstance().getActivityStore().removeActivity(activityModel.getId());
        adapter.removeActivity(activityModel.getId());
    }

    @Override
    public void onPromoSecondaryTapped(ActivityModel activityModel) {
    }

    /**
     * The feed's add-photos action: the picker for the frames.
     */
    @Override
    public void onFooterActionTapped() {
        analytics.track("Home: AddPhotos");
        // Opens the photo picker with the home source label used for analytics.
        AddPhotosActivity.startPicker(requireActivity(), ANALYTIC_SOURCE);
    }
}
