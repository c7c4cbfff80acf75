/*
 * Shows the activity feed for a single frame, whose UUID comes from the fragment arguments, in a
 * 12-span grid backed by FrameDetailsAdapter. onCreateView builds the views, fills the adapter
 * straight away from any activities the activity repository already holds, and then calls
 * loadFrameActivities. That method fetches a page from the API using the repository's stored
 * cursor and passes the result to ClientData. activityDataListener and promoListener are
 * registered on the shared repository and store in onCreateView and removed in onDestroyView, and
 * they update the adapter and swap the loading, empty and list views. The adapter's tap callbacks
 * open other screens or send API calls, and the gift banners are rebound each time
 * frameRepository.countData emits.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.compose.ui.platform.ComposeView;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ActivityModelListener;
import com.rendania.client.data.ActivityUpdateListener;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.ActivityModel;
import com.rendania.client.model.results.FrameActivitiesResult;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.CommentsDetailActivity;
import com.rendania.client.ui.add_frame.AddFrameActivity;
import com.rendania.client.ui.add_frame.complete.CompleteSetupActivity;
import com.rendania.client.ui.add_frame.gift_setup.ClaimCodeStatusInfoActivity;
import com.rendania.client.ui.add_frame.gift_setup.PrepareGiftActivity;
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

import javax.inject.Inject;

public class FrameActivityFragment extends BaseFragment2 implements FrameDetailsAdapter.ActivityListener
{
    /**
     * Arguments key under which newInstance stores the frame id and onCreate reads it back.
     */
    private static final String EXTRA_SERIALIZABLE_FRAME_ID = "EXTRA_SERIALIZABLE_FRAME_ID";

    @Inject public ContentRouter router;
    /**
     * Supplies the Frame for frameId and the countData LiveData that drives bindGiftBanner.
     */
    @Inject public FrameSelectionManager frameRepository;
    @Inject public DebugSettings debugPanel;
    @Inject public ClientAnalytics analytics;

    /**
     * Set in onCreate and must be non-null, because both listeners call equals on it to drop
     * events for other frames.
     */
    public UUID frameId;
    public FrameDetailsAdapter adapter;
    public View loadingView;
    public View emptyView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Built once in onCreate from frameId, and shared by the adapter and the screens launched from
     * asset taps.
     */
    public AssetImageLoader.LoadSettings query;

    /**
     * The repository is shared by all frames, so each callback first filters on frameId.
     */
    public ActivityUpdateListener activityDataListener = new ActivityUpdateListener()
    {
        @Override
        public void onActivitiesLoaded(UUID frameId, List<ActivityModel> activities, boolean hasMore)
        {
            if (!FrameActivityFragment.this.frameId.equals(frameId))
                return;

            View viewToShow;

            // A visible loading view means this is the first result since loading was shown. The
            // loading view fades out, and its end action fades in the empty view or the list.
            // Later results only toggle visibility.
            if (loadingView.getVisibility() == View.VISIBLE)
            {
                viewToShow = (activities.isEmpty()) ? emptyView : swipeRefresh;

                // Keeps the list hidden while the loading view fades out, so it does not appear at
                // full opacity before fadeInView takes over.
                if (viewToShow == swipeRefresh)
                    swipeRefresh.setAlpha(0);

                loadingView.animate()
                        .alpha(0f)
                        .withEndAction(() -> fadeInView(viewToShow));
            }
            else
            {
                // This branch does not change swipeRefresh visibility, which stays as the earlier
                // fade left it.
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(activities.isEmpty() ? View.VISIBLE : View.GONE);
            }

            // Runs in both branches. hasMore tells the adapter whether another page can be
            // fetched.
            adapter.setActivities(activities, getResources(), hasMore);
        }

        @Override
        public void onActivityRemoved(UUID frameId, UUID activityId)
        {
            if (!FrameActivityFragment.this.frameId.equals(frameId))
                return;

            adapter.removeActivity(activityId);

            // The empty view comes back only when removing this activity leaves the adapter with
            // no items.
            if (adapter.getItemCount() == 0)
                emptyView.setVisibility(View.VISIBLE);
        }

        // Restores the loading view's alpha to 1 after hiding it, so a later loadFrameActivities
        // that shows it again is not left transparent.
        public final void fadeInView(View view)
        {
            loadingView.setVisibility(View.GONE);
            loadingView.setAlpha(1f);

            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f);
        }
    };

    /**
     * Forwards single-model changes from the activity store to the adapter, which replaces the
     * matching row.
     */
    public ActivityModelListener promoListener = new ActivityModelListener()
    {
        @Override
        public void onActivityModelChanged(ActivityModel activityModel)
        {
            adapter.updateActivityModel(activityModel);
        }
    };

    /**
     * Does nothing unless the host is an AuraActivity. With assets, a null index opens the
     * poster's asset grid and an index opens that item in the feed item viewer. Without assets,
     * only the "frame_gift_claimed" type leads anywhere, to the setup completion screen.
     */
    @Override
    public void onAssetTapped(final ActivityModel activityModel, Integer assetIndex)
    {
        if (!(getActivity() instanceof AuraActivity))
            return;

        if (activityModel.getAssetCount() > 0)
        {
            if (assetIndex == null)
            {
                MemberAssetGridActivity.launcher.start((AppCompatActivity) requireActivity(),
                    activityModel.getUser(), query);
            }
            else
            {
                final Bundle args = ActivityFeedItemFragment.Companion.createArgs(activityModel.getId(), assetIndex,
                    query);
                requireActivity().startActivity(ActivityFeedItemActivity.Companion.createIntent(requireActivity(), args));
            }
        }
        else if (activityModel.getType().equals("frame_gift_claimed"))
            CompleteSetupActivity.start(getActivity(), frameId, true);
    }

    @Override
    public void onActivityTapped(final ActivityModel activityModel)
    {
        CommentsDetailActivity.start2(getContext(), activityModel);
    }

    /**
     * Use this factory method to create a new instance of this fragment.
     * @param frameId frame id for activity
     * @return A new instance of fragment FrameActivityFragment
     */
    public static FrameActivityFragment newInstance(UUID frameId)
    {
        FrameActivityFragment fragment = new FrameActivityFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_SERIALIZABLE_FRAME_ID, frameId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was not created through newInstance, because getArguments would
        // then be null.
        frameId = (UUID) getArguments().getSerializable(EXTRA_SERIALIZABLE_FRAME_ID);
        query = new AssetImageLoader.LoadSettings(frameId, true, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_frame_activity, container, false);

        // The frame may be null, and the gift banner code below checks for that before using it.
        Frame frame = frameRepository.getFrame(frameId);
        emptyView = view.findViewById(R.id.empty_view);
        // This configures the home_activities list, which is a different view from the
        // activity_feed grid built below.
        RecyclerViewHelper.configure((RecyclerView) view.findViewById(R.id.home_activities));

        loadingView = view.findViewById(R.id.loading);
        swipeRefresh = view.findViewById(R.id.swipe_refresh_container);

        RecyclerView feedView = view.findViewById(R.id.activity_feed);
        // The grid has 12 spans, and the same layout manager is passed to the adapter.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 12);
        feedView.setLayoutManager(layoutManager);

        User user = ClientData.getInstance().getAccountManager().getUser();
        adapter = new FrameDetailsAdapter(user, frame, layoutManager, query,
            Glide.with(this), analytics);
        feedView.setAdapter(adapter);

        // Converts dp to pixels and truncates; at a density of 2.0, 8dp becomes 16px and 2dp
        // becomes 4px.
        int p8 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        int p2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        int p24 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        // Unlike the three values above, this spacer comes from a dimension resource, not a dp
        // constant.
        int p64 = (int) getResources().getDimension(R.dimen.frame_details_header_spacer);
        adapter.addDecorations(feedView, p8, p2, p24, p64);
        // The adapter follows this fragment's lifecycle, and onDestroyView calls adapter.release.
        adapter.bindLifecycle(this, this.getLifecycle());

        // Clearing the cursor first makes the fetch run with a null cursor, like a first load, and
        // onSuccess then clears the cursor again before the results are added.
        swipeRefresh.setOnRefreshListener(() ->
        {
            ClientData.getInstance().getActivityRepository().clearCursor(frameId);
            loadFrameActivities();
        });

        // Cached activities appear at once without the loading view. hasMore is true exactly when
        // the repository still holds a cursor for this frame.
        List<ActivityModel> activities = ClientData.getInstance().getActivityRepository().getActivities(frameId);
        if (!activities.isEmpty())
        {
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            boolean hasMore = ClientData.getInstance().getActivityRepository().getCursor(frameId) != null;
            adapter.setActivities(activities, getResources(), hasMore);
        }

        // A fetch always runs, even when cached activities were just shown.
        loadFrameActivities();

        // Each layout change of scroll_view adds the change in its bottom edge to the feed's
        // bottom padding; see adjustBottomPadding.
        view.findViewById(R.id.scroll_view).addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight,
            oldBottom) -> adjustBottomPadding(feedView, v, left, top, right, bottom, oldLeft, oldTop,
            oldRight, oldBottom));

        BorderedFrameLayout giftBanner = view.findViewById(R.id.gift_claim_layout);
        ComposeView giftBannerV2 = view.findViewById(R.id.gift_claim_layout_v2);
        ImageView dismissGift = view.findViewById(R.id.dismiss_gift);
        ProgressBar progressBar = view.findViewById(R.id.gift_progress);

        ProgressBar progress2 = view.findViewById(R.id.progress_2);
        TextView label = view.findViewById(R.id.progress_label_1);

        // The older banner opens the claim code status screen when tapped. The dismiss button
        // hides only that banner.
        giftBanner.setOnClickListener(v -> onClaimCodeClicked(frame, v));
        dismissGift.setOnClickListener(v -> hideGiftBanner(giftBanner, v));

        FrameGift frameGift = (frame != null) ? frame.getFrameGift() : null;
        if (frameGift != null)
        {
            // A gift with an order uses the known-serial flow, and one without uses the claim-code
            // flow. onGiftBannerTapped makes the same choice.
            boolean provideSerial = frameGift.getOrder() != null;

            GiftBannerBinder.bind(giftBannerV2, provideSerial, frameGift.getRecipientName(),
                () -> onGiftBannerTapped(provideSerial, frameGift, frame));
        }

        if (frame != null)
            FrameUtil.countGiftSteps(frame);
        // Each countData emission rebinds both banners with the new count. Observing with the view
        // lifecycle owner stops the updates once the view is destroyed.
        frameRepository.countData.observe(getViewLifecycleOwner(),
            setupCount -> bindGiftBanner(frame, user, giftBannerV2, giftBanner, progressBar, label,
                progress2, setupCount));

        // Added once for each view creation and removed in onDestroyView, so a recreated view does
        // not stack duplicate listeners.
        ClientData.getInstance().getActivityRepository().addListener(activityDataListener);
        ClientData.getInstance().getActivityStore().addListener(promoListener);

        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (adapter != null)
            adapter.release();
        ClientData.getInstance().getActivityRepository().removeListener(activityDataListener);
        ClientData.getInstance().getActivityStore().removeListener(promoListener);
    }

    /**
     * When remove is true, the gift is cleared with null callbacks, so the result is not handled
     * here, and the add-frame flow opens for the same frame. Otherwise the NEW_GIFTING_CHECKLIST
     * feature picks the checklist screen over the older prepare-gift screen.
     */
    @Override
    public void onGiftClaimTapped(final ActivityModel activityModel, boolean remove)
    {
        if (remove)
        {
            ClientAPI.getInstance().clearGift(activityModel.getFrameId(), null, null);
            startActivity(AddFrameActivity.createIntent(getContext(), activityModel.getFrameId(),
                3));
        }
        else
        {
            User currentUser = ClientData.getInstance().getAccountManager().getUser();
            if (currentUser != null && currentUser.hasAccess(User.Feature.NEW_GIFTING_CHECKLIST))
            {
                GiftChecklistActivity.launch(requireContext(), activityModel.getFrameId());
            }
            else
            {
                startActivity(PrepareGiftActivity.createIntent(getContext(), activityModel.getFrameId()));
            }
        }
    }

    @Override
    public void onSuggestionTapped(ActivityModel activityModel, SuggestionFinder.Suggestion2 suggestion)
    {
        NetworkSuggestionAssetListActivity.launch(getActivity(), activityModel.getFrameId(),
            suggestion);
    }

    @Override
    public void onGiftAssetTapped(ActivityModel activityModel,
                                  DisplayableAsset displayableAsset)
    {
        ClientAnalytics.getInstance().track("FrameSetup: ReceiveGiftShowNow");

        // Each tap sends a fresh random UUID with REPLACE mode. Both callbacks show a short
        // message only while the fragment is at least STARTED, so no message is shown after it has
        // stopped.
        ClientAPI.getInstance().replaceAsset(activityModel.getFrameId(), displayableAsset.getAssetId(),
            UUID.randomUUID(), null, false, true, ClientAPI.ReplaceMode.REPLACE,
            new APIClient.ListCallback<Asset>()
            {
                @Override
                public void handle(Frame frame, List<Asset> data)
                {
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                    {
                        AppMessages.showContextMessage(
                            getResources().getString(R.string.chooser_asset_sent_success), getContext(),
                            AppMessages.MessageDuration.SHORT).show();
                    }
                }

                @Override
                public void handleError(APIClient.APIException exception)
                {
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                    {
                        AppMessages.showContextMessage(
                            getResources().getString(R.string.asset_share_error), getContext(),
                            AppMessages.MessageDuration.SHORT).show();
                    }
                }
            }, new AssetReplaceOptions());
    }

    @Override
    public void onLearnMoreTapped(ActivityModel activityModel)
    {
        // Hiding a promo tracks the event, then removes the activity from both the store and the
        // adapter, so it leaves the list at once.
        analytics.track(new AEvent.Promo.Hide(activityModel.getPromoInfo().getPromoCampaign()));
        ClientData.getInstance().getActivityStore().removeActivity(activityModel.getId());
        adapter.removeActivity(activityModel.getId());
    }

    @Override
    public void onHeaderActionTapped(ActivityModel activityModel)
    {
        // Shows the overflow menu for this activity, with "feed" passed as the source.
        ActivityOverflowMenu.create(activityModel, "feed")
            .show(getActivity().getSupportFragmentManager(), "activityOverflow");
    }

    @Override
    public void onFrameSetupTapped(ActivityModel activityModel)
    {
        // Only frame-setup activities open the members overview. Any other type logs an assertion
        // failure and does nothing.
        if (activityModel.isFrameSetupType())
            MembersOverviewActivity.start(getActivity(), activityModel.getFrameId(), true, true, "Activity");
        else
            AppLog.assertFail("onActivityModelCtaClicked unhandled type - " + activityModel.getType());
    }

    @Override
    public void onPromoPrimaryTapped(ActivityModel activityModel)
    {
        analytics.track(new AEvent.Promo.Clicked(activityModel.getPromoInfo().getPromoCampaign(),
            AEvent.Promo.Placement.Activity));
        // The click is tracked first. A promo without a URL then logs an assertion failure instead
        // of opening anything.
        if (activityModel.getPromoInfo().getPromoUrl() != null)
        {
            IntentUtil.openHelpUrl(requireActivity(), activityModel.getPromoInfo().getPromoUrl());
        }
        else
        {
            AppLog.assertFail("Null promo url");
        }
    }

    @Override
    public void onPromoSecondaryTapped(ActivityModel activityModel)
    {
        // Delegates to ActivityActionHandler, which receives the router, analytics and the
        // adapter.
        ActivityActions.ActivityActionHandler.handle(requireActivity(), activityModel,
            router, analytics, adapter);
    }

    @Override
    public void onRetry()
    {
        // Opens the same setup completion screen as tapping a claimed-gift activity.
        CompleteSetupActivity.start(getActivity(), frameId, true);
    }

    @Override
    public void onProgressDetached()
    {
        // Refetches when the adapter reports that its progress row was detached.
        loadFrameActivities();
    }

    @Override
    public void onLoadErrorRetry()
    {
        // Clears the adapter's error state before refetching.
        adapter.clearLoadError();
        loadFrameActivities();
    }

    /**
     * Returns with a warning if onCreateView has not yet created the adapter. The loading view is
     * shown only when the adapter is empty, so a refresh or next-page fetch leaves the current
     * list in place. The stored cursor selects the page, and null means the first page.
     */
    public void loadFrameActivities()
    {
        if (adapter == null)
        {
            AppLog.warn(logTag, "loadFrameActivities frameActivityAdapter == null");
            return;
        }

        if (adapter.getItemCount() == 0)
        {
            emptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }

        final String cursor = ClientData.getInstance().getActivityRepository().getCursor(frameId);
        ClientAPI.getInstance().fetchFrameActivities(frameId, cursor, new APIClient.ObjectCallback<FrameActivitiesResult>()
        {
            @Override
            public void onSuccess(FrameActivitiesResult data)
            {
                // A fetch that started without a cursor clears the repository's stored cursor
                // before the new results are added.
                if (cursor == null)
                    ClientData.getInstance().getActivityRepository().clearCursor(frameId);

                swipeRefresh.setRefreshing(false);
                // This callback does not touch the adapter. The feed changes only through the
                // listeners registered on ClientData's repository and store.
                ClientData.getInstance().addFrameActivities(frameId, data.getActivityModelList(), data, getContext());
            }

            @Override
            public void handleError(APIClient.APIException exception)
            {
                AppLog.warnThrowable(logTag, "loadFrameActivities error - " + exception, exception);
                // On failure the adapter shows its error state, refresh stops, and both the
                // loading and empty views are hidden, so only the adapter's error is visible.
                if (adapter != null)
                {
                    adapter.setLoadError();

                    swipeRefresh.setRefreshing(false);
                    loadingView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        }, null);
    }

    private void onClaimCodeClicked(Frame frame, View view)
    {
        // Ignores the tap when the fragment is detached or the frame has no gift.
        if (getContext() != null && frame != null && frame.getFrameGift() != null)
        {
            ClaimCodeStatusInfoActivity.start(getContext(), frame.getFrameGift());
        }
    }

    /**
     * Returns null because the banner callback is typed to return Unit. The claim type sent to
     * analytics and the screen opened both depend on whether the gift has an order.
     */
    private Unit onGiftBannerTapped(boolean provideSerial, FrameGift frameGift, Frame frame)
    {
        String claimType = provideSerial ? "knownSerial" : "claimCodeFlow";
        analytics.track(new AEvent.GiftBanner.Tapped(claimType));

        Context context = getContext();
        if (context != null)
        {
            if (frameGift.getOrder() != null)
            {
                GiftReadyActivity.launch(context, frameGift);
            }
            else
            {
                GiftClaimCodeActivity.launch(context, frame);
            }
        }

        return null;
    }

    private void bindGiftBanner(Frame frame, User currentUser, ComposeView giftBannerV2, BorderedFrameLayout giftBanner, ProgressBar progressBar, TextView label, ProgressBar progress2, Integer setupCount)
    {
        // Suppress if there's no claim code! Also suppress if already claimed.
        if (frame != null && frame.getFrameGift() != null
            && frame.getFrameGift().getClaimCode() != null)
        {
            // The NEW_GIFTING_HOME feature shows the Compose banner and hides the older one, and
            // the reverse without it. When the gift has no claim code, neither banner is changed.
            boolean showNewBanner = currentUser != null
                && currentUser.hasAccess(User.Feature.NEW_GIFTING_HOME);
            giftBannerV2.setVisibility(showNewBanner ? View.VISIBLE : View.GONE);
            giftBanner.setVisibility(showNewBanner ? View.GONE : View.VISIBLE);

            // The first progress bar is always full while a claim code exists.
            progressBar.setProgress(100);
            label.setText(getString(R.string.claimable_code_gift_msg));

            // setupCount is unboxed here. A count of 4 or more fills the second bar, and a count
            // of 3 leaves it as it was.
            if (setupCount >= 4)
            {
                progress2.setProgress(100);
            }

            // A delivered gift hides both banners whatever the feature choice above.
            if (frame.getDeliveredFrameGift() != null)
            {
                giftBannerV2.setVisibility(View.GONE);
                giftBanner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the bottom edges are used. If the view's bottom moves from 800 to 900, the feed's
     * bottom padding grows by 100px, and a shrink reduces it by the same amount. The changes add
     * up over successive calls.
     */
    private static void adjustBottomPadding(RecyclerView v, View view, int left, int top, int right,
                                            int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        int newViewHeight = bottom - oldBottom;
        int paddingBottom = v.getPaddingBottom();
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(),
            paddingBottom + newViewHeight);
    }

    /**
     * Hides only the older banner, and the next countData emission can show it again through
     * bindGiftBanner.
     */
    private void hideGiftBanner(BorderedFrameLayout view, View innerView)
    {
        view.setVisibility(View.GONE);

    }
}
