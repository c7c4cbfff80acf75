/*
 * Controls one selected frame from the phone. The next and back buttons send go_next or go_back
 * commands, and an optional bottom sheet lists all frames for switching. A host is given the
 * frame, its current feed item and the auto-advance state to draw. Frame-manager, local-asset and
 * broadcast listeners feed updates into setFrame and updateFeedItem, which keep the frame and
 * feedItem fields in step with the manager's selected frame. Navigation arms a 12-second
 * main-thread timer through scheduleTimeout, and a new feed item or the timer clears it. The
 * constructor registers the listeners and destroy removes them, after which setFrame refuses work.
 */
package unnamed;


import com.rendania.client.R;
import com.bumptech.glide.RequestManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.AssetChanged;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.FrameListener;
import com.rendania.client.data.LocalAssetListener;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.util.FrameRefreshedSQSListenerService;
import com.rendania.client.views.ControlView;
import com.rendania.client.views.FrameView;
import com.rendania.client.views.RecyclerViewSheetLayout;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.FeedItem;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class FrameSwitcher implements View.OnClickListener, AssetChanged.RectChangeListener, androidx.lifecycle.LifecycleObserver {
    /**
     * How long auto-advance stays reported as active after a navigation command if no new feed
     * item arrives: 12 s, or 12000 ms.
     */
    private static final long TIMEOUT_MS = TimeUnit.SECONDS.toMillis(12L);
    /**
     * Null when no sheet layout was passed, so every use checks it first.
     */
    private final FrameSwitcherAdapter adapter;
    private final ControlView backButton;
    /**
     * Analytics event tracked on a back press, or skipped when null.
     */
    private String backEvent;
    /**
     * Held as the application context; set to null by destroy, which marks this switcher as torn
     * down.
     */
    private Context appContext;
    private FrameSwitcherListener listener;
    /**
     * The feed item last handed to the host; cleared when a frame with a different id is set, so
     * that frame's item gets shown.
     */
    private FeedItem feedItem;
    private Frame frame;
    private final FrameSwitcherHost host;
    private final ControlView nextButton;
    private String nextEvent;
    /**
     * Analytics source attached to the invite and frame-switch tap events from sheet rows.
     */
    private String source;
    private final RecyclerViewSheetLayout sheetLayout;
    private FrameListener dataListener = new FrameDataListener();
    private LocalAssetListener assetListener = new AssetUpdateListener();
    /**
     * Main-looper handler used only for the auto-advance timeout, so removing all its callbacks
     * cancels any pending timeout.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            if (frame == null) {
                return;
            }
            String action = intent.getAction();
            // Reads the id of the frame the broadcast is about, which is later compared to the
            // controlled frame's id as a string.
            String string = intent.getStringExtra(context.getString(R.string.intent_param_frame_id));
            // List.equals is order-sensitive: an intent carrying [A, B] matches a shown item with
            // [A, B] and is dropped, but [B, A] does not match and goes on.
            List<UUID> assetIds = BundleUtil.getUuidList(intent.getExtras(), context.getString(R.string.intent_param_asset_ids));
            List<UUID> feedItemAssetIds = new ArrayList<>();
            if (getFeedItem() != null) {
                for (DisplayableAsset asset : getFeedItem().getContainedAssets()) {
                    // UUID.fromString throws IllegalArgumentException if an asset id is not a
                    // valid UUID.
                    feedItemAssetIds.add(UUID.fromString(asset.getAssetId()));
                }
            }
            // Ignore refreshes for the feed item that is already shown
            if (assetIds.equals(feedItemAssetIds)) {
                return;
            }
            // Only a polling-displayed broadcast for the controlled frame reports auto-advance as
            // active, with source "udp"; unlike navigate, this path arms no timeout.
            if (action != null && action.equals(context.getString(R.string.intent_polling_displayed))) {
                if (string != null && string.equals(frame.getId().toString())) {
                    if (host != null) {
                        host.onAutoAdvance(true, "udp");
                    }
                }
            }
        }
    };

    public FrameSwitcher(Context context, androidx.lifecycle.Lifecycle lifecycleOwner, ControlView nextButton, ControlView backButton, RecyclerViewSheetLayout sheetLayout, FrameSwitcherHost host, boolean doLifecycleManage) {
        this.appContext = context.getApplicationContext();
        this.nextButton = nextButton;
        this.backButton = backButton;
        this.host = host;
        // When false, the caller owns teardown and must call destroy itself, since ON_STOP will
        // not reach it.
        if (doLifecycleManage) {
            lifecycleOwner.addObserver(this);
        }
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        this.sheetLayout = sheetLayout;
        // The adapter field is final, so both branches assign it; without a sheet there is no
        // frame list and only the buttons work.
        if (sheetLayout != null) {
            List<Frame> frames = ClientData.getInstance().getFrameManager().getFrames();
            adapter = new FrameSwitcherAdapter(frames, com.bumptech.glide.Glide.with(context));
            sheetLayout.setAdapter(adapter);
            sheetLayout.getRecyclerView().addItemDecoration(new TopFadeLineDecoration());
        } else {
            adapter = null;
        }
        AssetChanged.create(context, lifecycleOwner, this);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, new IntentFilter(context.getString(R.string.intent_polling_displayed)));
        ClientData.getInstance().getFrameManager().addListener(dataListener);
        ClientData.getInstance().getGoogleAccount().addListener(assetListener);
        // Reloads the adapter from its own sorted copy and applies the manager's selected frame,
        // so a switcher starts out showing the current selection.
        if (adapter != null) {
            refreshFrames(adapter.frames);
        }
    }

    /**
     * Tells the host whether auto-advance is active, then clears every pending timeout. Only when
     * activating does it post a fresh one, so at most one timeout is ever queued. Passing false
     * both cancels the timer and reports inactive.
     */
    private void scheduleTimeout(boolean disable, String sourceFlag) {
        if (host != null) {
            host.onAutoAdvance(disable, sourceFlag);
        }
        handler.removeCallbacksAndMessages(null);
        if (disable) {
            handler.postDelayed(() -> onTimeout(), TIMEOUT_MS);
        }
    }

    public void setListener(FrameSwitcherListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on ON_STOP when registered as an observer. The null appContext check makes repeated
     * calls do nothing.
     */
    @androidx.lifecycle.OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP)
    public void destroy() {
        if (appContext == null) {
            return;
        }
        listener = null;
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(appContext).unregisterReceiver(refreshReceiver);
        ClientData.getInstance().getFrameManager().removeListener(dataListener);
        ClientData.getInstance().getGoogleAccount().removeListener(assetListener);
        appContext = null;
    }

    /**
     * Returns false without sending anything while the back button is disabled, so a caller can
     * tell whether the press was acted on.
     */
    public boolean goBack() {
        if (!backButton.isEnabled()) {
            return false;
        }
        if (backEvent != null) {
            ClientAnalytics.getInstance().track(backEvent);
        }
        navigate("back");
        if (sheetLayout != null) {
            sheetLayout.close(null);
        }
        return true;
    }

    /**
     * Returns true when no feed item should be shown: no frame, a virtual gift, waiting on forced
     * Wi-Fi, or offline. In each such case both buttons are disabled and the host is given a null
     * item. setFrame stops on true, so updateFeedItem is skipped.
     */
    private boolean updateButtons() {
        if (frame == null || frame.isVirtualGift() || frame.isForcedWifiWaitingOnConnection()) {
            nextButton.setEnabled(false);
            backButton.setEnabled(false);
            host.showFeedItem(null, frame != null && frame.isPortrait(), FrameUtil.isLandscape16x10(frame));
            return true;
        }
        if (frame.isOffline()) {
            nextButton.setEnabled(false);
            backButton.setEnabled(false);
            host.showFeedItem(null, frame.isPortrait(), FrameUtil.isLandscape16x10(frame));
            return true;
        }
        nextButton.setEnabled(true);
        backButton.setEnabled(true);
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.equals(nextButton)) {
            goNext();
        } else if (view.equals(backButton)) {
            goBack();
        }
    }

    /**
     * The frame gets a "go_next" or "go_back" command: multicast to frames on the LAN, and through
     * the backend with the same request id. The timeout is armed before the command is sent.
     * Auto-advance ends on a new feed item or after 12 s, not on the response.
     */
    private void navigate(String direction) {
        if (frame == null || host == null) {
            AppLog.debug(getClass().getSimpleName(), "directionClicked but frame or interface null");
            return;
        }
        String requestId = ClientAPI.sendCommand(frame.getId().toString(), "go_" + direction, null);
        scheduleTimeout(true, direction);
        ClientAPI.getInstance().sendFrameCommand(frame.getId(), "go_" + direction, requestId, new APIClient.ObjectCallback<PushdModel>() {
            @Override
            public void onSuccess(PushdModel response) {}

            @Override
            public void handleError(APIClient.APIException ex) {}
        }, null);
    }

    public Frame getFrame() {
        return frame;
    }

    public FeedItem getFeedItem() {
        return feedItem;
    }

    /**
     * When a feed item is already held and EmailValidator.areEqual reports it equal to the frame's
     * last item, nothing is redrawn and the timer is left alone. With no held item the new one is
     * always taken, even if null. Each accepted item ends auto-advance through
     * scheduleTimeout(false, null).
     */
    private void updateFeedItem(Frame frame) {
        FeedItem feedItem = frame.getLastFeedItem();
        if (this.feedItem != null && EmailValidator.areEqual(feedItem, this.feedItem)) {
            return;
        }
        this.feedItem = feedItem;
        host.showFeedItem(feedItem, frame.isPortrait(), FrameUtil.isLandscape16x10(frame));
        scheduleTimeout(false, null);
    }

    @Override
    public void onRectChanged(DisplayableAsset asset, boolean active) {
        if (feedItem == null || asset == null) {
            return;
        }
        boolean found = false;
        List<DisplayableAsset> newAssetList = new ArrayList<>();
        for (DisplayableAsset containedAsset : feedItem.getContainedAssets()) {
            if (containedAsset.getIdentifier().equals(asset.getIdentifier())) {
                newAssetList.add(asset);
                found = true;
                continue;
            }
            newAssetList.add(containedAsset);
        }
        if (!found || frame == null || host == null) {
            return;
        }
        feedItem.setAssetList(newAssetList);
        host.showFeedItem(feedItem, frame.isPortrait(), FrameUtil.isLandscape16x10(frame));
    }

    /**
     * Fires 12 s after navigate if no new feed item cancelled it, and reports auto-advance
     * inactive with source "timeout".
     */
    private void onTimeout() {
        scheduleTimeout(false, "timeout");
    }

    public boolean goNext() {
        if (!nextButton.isEnabled()) {
            return false;
        }
        if (nextEvent != null) {
            ClientAnalytics.getInstance().track(nextEvent);
        }
        navigate("next");
        if (sheetLayout != null) {
            sheetLayout.close(null);
        }
        return true;
    }

    /**
     * Takes the selected frame from the frame manager, not from the list passed in. If it is the
     * same object already held, setFrame logs and returns without redrawing.
     */
    private void refreshFrames(List<Frame> frames) {
        Frame currentFrame = ClientData.getInstance().getFrameManager().getSelectedFrame();
        if (adapter != null) {
            adapter.setFrames(frames);
        }
        if (currentFrame != null) {
            setFrame(currentFrame);
        }
    }

    public void setTrackingEvents(String backEvent, String nextEvent, String source, String tapSource) {
        this.backEvent = backEvent;
        this.nextEvent = nextEvent;
        this.source = tapSource;
    }

    /**
     * Accepts a frame in three cases. If it is the same object, nothing happens. If it is a new
     * object with the same id, it is treated as a refresh: feedItem is kept, so an unchanged item
     * is not redrawn. If it has a different id, it is ignored unless it matches the manager's
     * selected frame; otherwise feedItem is cleared.
     */
    public void setFrame(Frame frame) {
        if (appContext == null) {
            AppLog.warn(getClass().getSimpleName(), "context is destroyed, cannot set frame");
            return;
        }
        if (frame.isSharedAlbum()) {
            AppLog.assertFail("cannot set a playlist on the frame controller");
            return;
        }
        Frame currentFrame = this.frame;
        if (currentFrame == frame) {
            AppLog.error(getClass().getSimpleName(), "already have same frame object set");
            return;
        }
        boolean frameChanged = true;
        if (currentFrame != null && frame.getId().equals(currentFrame.getId())) {
            frameChanged = false;
        } else {
            PushdModel currentActiveFrame = ClientData.getInstance().getFrameManager().getSelectedFrame();
            if (currentActiveFrame != null && !currentActiveFrame.getId().equals(frame.getId())) {
                return;
            }
            feedItem = null;
        }
        // The listener service is started only when switching away from an existing frame, not on
        // the first frame set.
        if (currentFrame != null && frameChanged) {
            FrameRefreshedSQSListenerService.start(appContext, frame.getId());
        }
        // Assigned before the adapter rebinds, because row binding compares each row against this
        // field to highlight the selected frame.
        this.frame = frame;
        if (adapter != null) {
            adapter.replaceFrame(frame);
            // Also rebinds the previously selected row so its highlight is cleared. replaceFrame
            // ignores the null case of a first selection.
            if (frameChanged) {
                adapter.replaceFrame(currentFrame);
            }
        }
        // Animated here, whereas the in-place update path in onFrameRemoved redraws without
        // animation.
        host.showFrame(frame, true);
        if (updateButtons()) {
            return;
        }
        updateFeedItem(frame);
    }

    public interface FrameSwitcherHost {
        void showFeedItem(FeedItem item, boolean portrait, boolean horizontal);

        void showFrame(Frame frame, boolean animate);

        void onAutoAdvance(boolean active, String source);
    }

    public interface FrameSwitcherListener {
        void onFrameSelected(Frame frame);

        void onFramesEmpty();
    }

    /**
     * Holds a sorted copy of the frame list, so reordering never touches the manager's list; rows
     * are matched to frames by id.
     */
    private class FrameSwitcherAdapter extends RecyclerView.Adapter<FrameViewHolder> {
        private RequestManager requestManager;
        private List<Frame> frames;

        FrameSwitcherAdapter(List<Frame> frames, RequestManager imageRequestManager) {
            this.frames = sortFrames(frames);
            this.requestManager = imageRequestManager;
        }

        private List<Frame> sortFrames(List<Frame> frames) {
            List<Frame> sorted = new ArrayList<>(frames);
            Collections.sort(sorted, new FrameSelectionManager.Companion.FrameComparator());
            return sorted;
        }

        @Override
        public int getItemCount() {
            return frames.size();
        }

        @Override
        public void onBindViewHolder(FrameViewHolder holder, int position) {
            holder.bind(frames.get(position));
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frame_switcher_frame, parent, false);
            return new FrameViewHolder(view, requestManager);
        }

        /**
         * Finds the row with the same id and swaps in the new object at the same index, then
         * rebinds only that row. Frames not already listed are neither added nor reported.
         */
        void replaceFrame(Frame frame) {
            if (frame == null) {
                return;
            }
            for (int i = 0; i < frames.size(); i++) {
                if (frame.getId().equals(frames.get(i).getId())) {
                    frames.remove(frames.get(i));
                    frames.add(i, frame);
                    notifyItemChanged(i);
                    return;
                }
            }
        }

        void setFrames(List<Frame> framesList) {
            this.frames = sortFrames(framesList);
            notifyDataSetChanged();
        }
    }

    /**
     * Bridges frame-manager events into this switcher: list changes, selection changes and
     * per-frame updates.
     */
    private class FrameDataListener extends FrameListener {
        @Override
        public void onFramesChanged(final List<Frame> frames) {
            refreshFrames(frames);
            // The empty notice is sent after refreshFrames, and covers both a null list and an
            // empty one.
            if (listener != null && (frames == null || frames.isEmpty())) {
                listener.onFramesEmpty();
            }
        }

        @Override
        public void onFrameChanged(Frame frame) {
            setFrame(frame);
        }

        @Override
        public void onFrameNameChanged(UUID frameId, String title) {
            // Routes name changes through the same path as onFrameRemoved, using the manager's
            // current object for that id.
            onFrameRemoved(ClientData.getInstance().getFrameManager().getFrame(frameId));
        }

        @Override
        public void onFrameRemoved(final Frame frame) {
            if (adapter != null) {
                adapter.replaceFrame(frame);
            }
            // Rows are always refreshed, but the shown frame is only replaced when the event is
            // about the frame being controlled.
            if (FrameSwitcher.this.frame == null || !FrameSwitcher.this.frame.getId().equals(frame.getId())) {
                return;
            }

            FrameSwitcher.this.frame = frame;
            updateFeedItem(frame);
            host.showFrame(frame, false);
            // Runs last, so an offline or gift frame ends with buttons disabled and the feed item
            // cleared, even though updateFeedItem just showed it.
            updateButtons();
        }
    }

    private class AssetUpdateListener extends LocalAssetListener {
        @Override
        public void onLocalAssetsMapChanged(Map<String, LocalAsset> map) {
        }

        @Override
        public void onPathChanged(String assetIdentifier, String localPath) {
            // feedItem and frame are read when the runnable runs, not when the path change
            // arrives.
            MainThreadUtils.run(new Runnable() {
                @Override
                public void run() {
                    if (feedItem == null || frame == null) {
                        return;
                    }
                    boolean updated = false;
                    // Every asset with a matching identifier gets the local path as its file name,
                    // in place. The host redraws only if at least one asset matched.
                    for (DisplayableAsset asset : feedItem.getContainedAssets()) {
                        if (asset.getIdentifier().equals(assetIdentifier)) {
                            asset.setRemoteFileName(localPath);
                            updated = true;
                        }
                    }
                    if (host != null && updated) {
                        host.showFeedItem(feedItem, frame.isPortrait(), FrameUtil.isLandscape16x10(frame));
                    }
                }
            });
        }
    }

    private class FrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RequestManager requestManager;
        private Frame frame;
        private final FrameView frameView;
        private final TextView titleView;
        private final TextView contributorsView;

        FrameViewHolder(View itemView, RequestManager glide) {
            super(itemView);
            this.requestManager = glide;
            frameView = (FrameView) itemView.findViewById(R.id.frame_view);
            titleView = (TextView) itemView.findViewById(R.id.frame_name);
            contributorsView = (TextView) itemView.findViewById(R.id.frame_item_subtitle);
            itemView.setOnClickListener(this);
            itemView.findViewById(R.id.view_holder_frame_add_contributor).setOnClickListener(this);
        }

        void bind(Frame frame) {
            this.frame = frame;
            frameView.bindFrame(frame, requestManager);
            Resources resources = itemView.getResources();
            titleView.setText(FrameUtil.getFrameDisplayName(frame, resources));
            // One more than the contributor list. For example, 2 contributors gives a count of 3,
            // and an online, non-gift frame shows the plural contributors subtitle. With 0
            // contributors the count is 1 and no subtitle is shown.
            int count = frame.getContributors().size() + 1;
            String contributors = null;
            // Subtitle precedence is gift first, then offline, then contributors. A gift with no
            // fulfilled serial passes an empty string.
            if (frame.getFrameGift() != null) {
                String hwSerial = frame.getFrameGift().getFulfilledHwSerial();
                contributors = resources.getQuantityString(R.plurals.frame_controller_frame_gift, count, hwSerial != null ? hwSerial : "", count);
            } else if (frame.isOffline()) {
                contributors = resources.getQuantityString(R.plurals.frame_controller_frame_offline, count, count);
            } else if (count > 1) {
                contributors = resources.getQuantityString(R.plurals.frame_controller_frame_contributors, count, count);
            }
            contributorsView.setText(contributors);
            contributorsView.setVisibility(contributors == null ? View.GONE : View.VISIBLE);

            ViewGroup.LayoutParams fvlp = frameView.getLayoutParams();
            // Despite the name, this holds 8 dp converted to pixels; at a display density of 2.0
            // it is 16 px.
            float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, itemView.getResources().getDisplayMetrics());
            // The selected row shows an accent title, and its thumbnail is hidden but kept as a
            // fixed 8 dp spacer, so the titles stay aligned.
            if (FrameSwitcher.this.frame != null && FrameSwitcher.this.frame.getId().equals(frame.getId())) {
                titleView.setTextColor(ColorUtils.getColor(itemView.getContext(), R.color.icon_accent));
                frameView.setVisibility(View.INVISIBLE);
                fvlp.width = (int) density;
            } else {
                titleView.setTextColor(ColorBlendUtils.getPrimaryColor(itemView.getContext()));
                frameView.setVisibility(View.VISIBLE);
                fvlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            frameView.setLayoutParams(fvlp);
        }

        private void dispatchSelection() {
            if (listener != null) {
                listener.onFrameSelected(frame);
            }
        }

        @Override
        public void onClick(View v) {
            if (frame == null) {
                return;
            }
            if (v.getId() == R.id.frame_switcher_invite) {
                ClientAnalytics.getInstance().track("FrameSwitcher: InviteButtonTapped", new HashMap<String, Object>() {
                    {
                        put(ClientAnalytics.KEY_STRING_SOURCE, source);
                    }
                });
                if (sheetLayout != null) {
                    // The listener is told about the frame only after the sheet has finished
                    // closing.
                    sheetLayout.close(() -> dispatchSelection());
                }
            } else {
                ClientAnalytics.getInstance().track("FrameSwitcher: FrameSwitchTapped", new HashMap<String, Object>() {
                    {
                        put(ClientAnalytics.KEY_STRING_SOURCE, source);
                    }
                });
                // The manager's selection is updated before setFrame. For a frame with a different
                // id, setFrame ignores anything that does not match the selected frame, so
                // reversing these two calls would drop the switch.
                ClientData.getInstance().getFrameManager().setSelectedFrame(frame);
                setFrame(frame);
                if (sheetLayout != null) {
                    sheetLayout.close(null);
                }
            }
        }
    }

}
