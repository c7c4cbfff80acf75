/*
 * Keeps a frame display in step with the selected frame and drives its back and next controls. It
 * listens to the frame manager, asset data, asset-changed events and a local broadcast, and passes
 * each change through setFrame, updateFeedItem and updateButtons to a FrameControllerCallback.
 * That callback shows the frame, its latest feed item and a loading state. Navigation taps send a
 * move request and show loading until a changed feed item arrives or a 12-second timeout clears
 * it. When a sheet layout is given, an inner adapter lists the frames in sorted order and tapping
 * one selects it. destroy removes the listeners and the receiver and nulls the context, after
 * which setFrame returns early.
 */
package com.rendania.client.util;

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

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.AssetChanged;
import com.rendania.client.data.AssetDataListener;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.FrameListener;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.views.ControlView;
import com.rendania.client.views.FrameView;
import com.rendania.client.views.RecyclerViewSheetLayout;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.FeedItem;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import unnamed.BundleUtil;
import unnamed.ColorHelper;
import unnamed.FeedItemCompare;
import unnamed.FrameComparator;
import unnamed.FrameUtil;
import unnamed.ImageLoader;
import unnamed.LifecycleObserver;
import unnamed.LocalBroadcaster;
import unnamed.SheetItemDecoration;
import unnamed.ThemeColors;

public class FrameControllerUtil implements View.OnClickListener, AssetChanged.AssetChangedListener, LifecycleObserver {
  /**
   * 12 seconds, i.e. 12000 ms; if nothing clears loading in that time, onTimeout clears it with
   * the reason "timeout".
   */
  public static final long TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(12);
  public final FrameControllerCallback callback;
  public final ControlView nextButton, backButton;
  public final RecyclerViewSheetLayout sheetLayout;

  /**
   * Holds the application context, not the one passed in; destroy sets it to null, and setFrame
   * and FrameViewHolder.bind read it.
   */
  public Context context;
  /**
   * Events are tracked only when non-null; analyticsSource is attached to the frame switcher tap
   * events.
   */
  public String backEvent, nextEvent, analyticsSource;
  public Frame frame;
  /**
   * The feed item last shown; null means none is shown, so the next updateFeedItem shows whatever
   * the frame has.
   */
  public FeedItem feedItem;
  public FrameListener frameListener;

  /**
   * Both listeners are added to the shared data objects in the constructor and removed in destroy;
   * frameListener is the outside caller's listener for sheet events.
   */
  public com.rendania.client.data.FrameListener dataListener = new FramesChangedListener();
  public AssetDataListener assetListener = new AssetListener();
  public final FrameAdapter adapter;
  /**
   * Main-thread handler used only for the loading timeout.
   */
  public final Handler handler = new Handler(Looper.getMainLooper());


  /**
   * Registration order matters: buttons, adapter, asset events, the broadcast, then the frame
   * manager and asset listeners, and last the initial frame list. lifecycle is only observed when
   * registerLifecycle is true, so otherwise destroy must be called by the owner.
   */
  public FrameControllerUtil(Context c, Lifecycle lifecycle, ControlView nextButton, ControlView backButton, RecyclerViewSheetLayout sheetLayout, FrameControllerCallback frameControllerCallback, boolean registerLifecycle) {
    context = c.getApplicationContext();
    this.nextButton = nextButton;
    this.backButton = backButton;
    this.callback = frameControllerCallback;

    // setup lifecycle listening if told to do so
    if (registerLifecycle) lifecycle.a(this);
    nextButton.setOnClickListener(this);
    backButton.setOnClickListener(this);

    // setup the sheet layout
    this.sheetLayout = sheetLayout;
    if (sheetLayout != null) {
      // The adapter starts from a sorted copy of the frame manager's list, and Glide is bound to
      // the context passed in, not the application context.
      adapter = new FrameAdapter(ClientData.getInstance().getFrameManager().getFrames(), com.bumptech.glide.Glide.with(c));
      sheetLayout.setAdapter(adapter);
      sheetLayout.getRecyclerView().h(new SheetItemDecoration());
    } else {
      adapter = null;
    }

    AssetChanged.register(c, lifecycle, this);
    LocalBroadcaster.getInstance(c).registerReceiver(receiver,
        new IntentFilter(c.getString(R.string.intent_pd_update_frame))
    );

    ClientData.getInstance().getFrameManager().addListener(dataListener);
    ClientData.getInstance().getAssetData().addListener(assetListener);

    // With an adapter, this applies the selected frame through setFrame right away; without one,
    // the first frame arrives only through the listeners.
    if (adapter != null) updateFrameList(adapter.frames);
  }

  /**
   * Called by the handler 12 seconds after a showLoading(true) that nothing cleared.
   */
  private void onTimeout() { showLoading(false, "timeout"); }
  public final void showLoading(boolean b, String reason) {
    if (callback != null) callback.setLoading(b, reason);
    // Every call cancels the pending timeout, so showLoading(false) stops it and each
    // showLoading(true) restarts the full 12-second wait.
    handler.removeCallbacksAndMessages(null);
    if (b) handler.postDelayed(() -> onTimeout(), TIMEOUT_MILLIS);
  }

  public void setTrackingEvents(String backEvent, String nextEvent, String socialEvent, String analyticsSource) {
    this.backEvent = backEvent;
    this.nextEvent = nextEvent;
    this.analyticsSource = analyticsSource;
  }

  /**
   * Accepts a frame only if it is not a shared album, is not the very same object already set,
   * and, when its id differs, matches the frame manager's selected frame.
   */
  public void setFrame(Frame f) {
    // check if the context is still pretty good
    if (context == null) {
      Logger.warn(getClass().getSimpleName(), "context is destroyed, cannot set frame");
      return;
    }

    // don't set shared albums, these are for other things
    if (f.isSharedAlbum()) {
      Logger.error("cannot set a playlist on the frame controller");
      return;
    }

    // The check compares object identity, so a new Frame object with the same id still goes
    // through to refresh the adapter row and the buttons.
    Frame oldFrame = frame;
    // we can't show the same frame
    if (oldFrame == f) {
      Logger.debug(getClass().getSimpleName(), "already have same frame object set");
      return;
    }

    // flag for forcing feed items to refresh
    boolean forceUpdate = false;
    // Example: current frame A and a new frame B while the manager has B selected gives
    // forceUpdate true; if the manager has C selected, the call returns with nothing changed. The
    // same id on a new object keeps forceUpdate false and keeps the feed item.
    if (oldFrame == null || !f.getId().equals(oldFrame.getId())) {
      PushdModel model = ClientData.getInstance().getFrameManager().getSelectedFrame();

      // don't change the frame unless this id matches what we are expecting
      if (model != null && !model.getId().equals(f.getId())) return;

      forceUpdate = true;

      // clear the last feed item on a new frame, forces a reload
      feedItem = null;
    }

    // when changing frames, send an event so we get updates when something isn't the same
    if (oldFrame != null && forceUpdate) {
      // Only sent on a switch between two frames, not when the first frame is set.
      FrameRefreshedSQSListenerService.startForFrame(context, f.getId());
    }

    // store the frame being set
    frame = f;

    // replace the frame from the adapter, in case it is set
    if (adapter != null) {
      // frame is stored before these calls, so rebinding both rows makes bind highlight the new
      // frame and remove the highlight from the old one.
      adapter.replaceFrame(f);
      if (forceUpdate) adapter.replaceFrame(oldFrame);
    }

    // The frame is shown with animation even when updateButtons then blanks the feed item.
    callback.showFrame(f, true);

    // When navigation is disabled, updateButtons has already cleared and hidden the feed item, so
    // updateFeedItem is skipped.
    if (updateButtons()) return;

    updateFeedItem(f);
  }

  public void setFrameListener(FrameListener frameListener) {
    this.frameListener = frameListener;
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void destroy() {
    frameListener = null;
    LocalBroadcaster.getInstance(context).unregisterReceiver(receiver);

    ClientData.getInstance().getFrameManager().removeListener(dataListener);
    ClientData.getInstance().getAssetData().removeListener(assetListener);
    context = null;
  }

  @Override
  public void onAssetChanged(DisplayableAsset asset, boolean willCauseRecalculate) {
    // Example: contained assets [a, b, c] and a changed asset with b's identifier give a new list
    // [a, b', c] and a redisplay; if no identifier matches, nothing is set or shown.
    if (feedItem == null || asset == null) return;

    // replace matching asset in current feed item
    boolean mutated = false;
    // A new list is built instead of editing in place, and it is applied only when something
    // matched.
    List<DisplayableAsset> assets = new ArrayList<>();
    for (DisplayableAsset existing : feedItem.getContainedAssets()) {
      if (existing.getIdentifier().equals(asset.getIdentifier())) {
        assets.add(asset);
        mutated = true;
      }
      else {
        assets.add(existing);
      }
    }

    // set feed item and tell callback to display it
    if (mutated && frame != null && callback != null) {
      feedItem.setAssetList(assets);
      callback.showFeedItem(
          feedItem, frame.isPortrait(), FrameUtil.isShortcutMode(frame)
      );
    }
  }

  /**
   * Shows loading when another client pushes new assets to the current frame, as long as they
   * differ from what is on screen.
   */
  public final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override public void onReceive(Context c, Intent intent) {
      // The receiver is registered only for the update-frame action; frame is null before setFrame
      // and after nothing was set.
      if (c == null || intent == null || frame == null) return;
      String action = intent.getAction();
      String frameId = intent.getStringExtra(c.getString(R.string.pd_intent_param_frame_id));

      // check to see if we can compare assets
      List<UUID> pushedIds = BundleUtil.getUuidList(intent.getExtras(), c.getString(R.string.pd_intent_param_asset_ids));
      // Each asset id is parsed as a UUID so the two lists can be compared; List.equals is
      // order-sensitive, so [u1, u2] against [u2, u1] counts as a change.
      List<UUID> currentIds = new ArrayList<>();
      if (getFeedItem() != null) {
        for (DisplayableAsset asset : getFeedItem().getContainedAssets()) currentIds.add(UUID.fromString(asset.getAssetId()));
      }

      // don't do anything if we're identical.
      if (pushedIds.equals(currentIds)) return;


      // show loading when the current frame is being updated
      if (action != null && action.equals(c.getString(R.string.intent_pd_update_frame))) {
        // Pushes for other frames are ignored.
        if (frameId != null && frameId.equals(frame.getId().toString()) && callback != null) {
          // This goes through showLoading, so a timeout is queued. The indicator clears when a new
          // feed item arrives through updateFeedItem or when the timeout fires.
          showLoading(true, "udp");
        }
      }
    }
  };

// CONTROLLER LOGIC

  @Override public void onClick(View v) {
    // Any other view is ignored.
    if (v.equals(nextButton)) goNext();
    else if (v.equals(backButton)) goBack();
  }

  /**
   * Returns false without tracking or moving when the button is disabled, i.e. when updateButtons
   * found the frame unusable; on success it tracks, sends the move and closes the sheet.
   */
  public boolean goBack() {
    if (backButton.isEnabled()) {
      if (backEvent != null) ClientAnalytics.getInstance().track(backEvent);
      navigate("back");
      if (sheetLayout != null) sheetLayout.close(null);
      return true;
    }
    return false;
  }

  public boolean goNext() {
    if (nextButton.isEnabled()) {
      if (nextEvent != null) ClientAnalytics.getInstance().track(nextEvent);
      navigate("next");
      if (sheetLayout != null) sheetLayout.close(null);
      return true;
    }
    return false;
  }

  /**
   * Update interface based on frame state.  Without a usable frame, or while the frame is offline,
   * the back and next buttons are disabled and no feed item is shown.
   * @return true if the current state disables navigation.
   */
  public final boolean updateButtons() {
    // Virtual gift frames and frames waiting for forced Wi-Fi are handled like a missing frame.
    if (frame == null || frame.isVirtualGift() || frame.isForcedWifiWaitingOnConnection()) {
      nextButton.setEnabled(false);
      backButton.setEnabled(false);
      feedItem = null;
      // frame may be null in this branch, so the portrait flag is false then.
      callback.showFeedItem(null, frame != null && frame.isPortrait(), FrameUtil.isShortcutMode(frame));
      return true;
    } else if (frame.isOffline()) { // frame is offline
      nextButton.setEnabled(false);
      backButton.setEnabled(false);
      feedItem = null;
      callback.showFeedItem(null, frame.isPortrait(), FrameUtil.isShortcutMode(frame));
      return true;
    } else { // frame is good
      nextButton.setEnabled(true);
      backButton.setEnabled(true);
    }

    return false;
  }

  public Frame getFrame() {
    return frame;
  }

  public FeedItem getFeedItem() { return feedItem; }

  /**
   * Shows the frame's last feed item and clears loading, unless the current item is unchanged.
   */
  public final void updateFeedItem(Frame frame) {
    // keep the current feed item if the new one is unchanged
    FeedItem newItem = frame.getLastFeedItem();
    // On an unchanged item, loading also stays on, so a navigation request ends only on a changed
    // item or the timeout. With feedItem null, the new item is shown even if it is null.
    if (feedItem != null && FeedItemCompare.isUnchanged(newItem, feedItem)) return;

    // set last feed item and display on the view
    feedItem = newItem;
    callback.showFeedItem(newItem, frame.isPortrait(), FrameUtil.isShortcutMode(frame));
    showLoading(false, null);
  }

  /**
   * Sends a move request in the given direction for the current frame and shows loading meanwhile.
   */
  public final void navigate(String direction) {
    if (frame == null || callback == null) {
      Logger.info(
          getClass().getSimpleName(), "directionClicked but frame or interface null"
      );
      return;
    }

    // The request id is built from the frame id and "go_" plus the direction, e.g. "go_next".
    String moveEvent = ClientAPI.buildRequestId(frame.getId().toString(), "go_" + direction, null);
    // The response handlers do nothing, so loading ends only when a changed feed item reaches
    // updateFeedItem or the timeout fires.
    showLoading(true, direction);
    ClientAPI.getInstance().moveFrame(
        frame.getId(), direction, moveEvent, new APIClient.ModelHandler<PushdModel>() {
          @Override public void handleResult(PushdModel model) {

          }

          @Override public void handleError(APIClient.APIException e) {

          }
        }, null
    );
  }

  /**
   * Binds one row of the frame sheet and handles its taps; it reads the outer context, current
   * frame, frameListener, sheet layout and analyticsSource.
   */
  public class FrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final TextView titleView;
    public final TextView countView;
    public final FrameView frameView;
    public ImageLoader imageLoader;
    public Frame frame;

    public FrameViewHolder(View itemView, ImageLoader imageLoader) {
      super(itemView);
      this.imageLoader = imageLoader;
      frameView = (FrameView)itemView.findViewById(R.id.short_thumbnail);
      titleView = (TextView)itemView.findViewById(R.id.textTitle);
      countView = (TextView)itemView.findViewById(R.id.textContCount);

      itemView.setOnClickListener(this);
      itemView.findViewById(R.id.addContributor).setOnClickListener(this);
    }

    /**
     * Must run while the controller is alive, since it reads context for resources.
     */
    public void bind(final Frame frame) {
      this.frame = frame;

      // show the frameView
      frameView.display(frame, imageLoader);

      // update titleView to frame title
      Resources r = context.getResources();
      titleView.setText(FrameUtil.getTitle(frame, r));

      // update countView based on contributor count, frame type, etc.
      int count = frame.getContributors().size() + 1;
      // The count is one more than the contributors list, e.g. two contributors give 3. Gift text
      // wins over offline text, which wins over shared text; shared text appears only when the
      // count is above 1.
      String text = null;
      // A gift with no fulfilled serial puts an empty string into the message.
      if (frame.getFrameGift() != null) {
        text = r.getQuantityString(R.plurals.frame_name_shared_by, count, frame.getFrameGift().getFulfilledHwSerial() == null ? "" : frame.getFrameGift().getFulfilledHwSerial(), count);
      } else if (frame.isOffline()) {
        text = r.getQuantityString(R.plurals.frame_name_offline, count, count);
      } else if (count > 1) {
        text = r.getQuantityString(R.plurals.frame_name_shared, count, count);
      }

      // show countView only when there is text
      countView.setText(text);
      // With no text, e.g. an online, non-gift frame with no contributors, the count line is
      // removed from the layout.
      countView.setVisibility(text == null ? View.GONE : View.VISIBLE);

      // shrink the frame view on whatever we're looking at
      ViewGroup.LayoutParams lp = frameView.getLayoutParams();
      // Converts 8 dp to pixels, e.g. 16 px at density 2.0; the cast later truncates any fraction.
      float eightdp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
      // The row of the frame now shown gets a white title and a hidden, 8 dp wide thumbnail; other
      // rows get a visible thumbnail at its natural width.
      if (getFrame() != null && getFrame().getId().equals(frame.getId())) { // if it's the frame that's currently displayed
        titleView.setTextColor(ColorHelper.getColor(context, R.color.whiteconstant));
        frameView.setVisibility(View.INVISIBLE);
        lp.width = (int)eightdp;
      } else { // if it's not the current frame
        titleView.setTextColor(ThemeColors.getPrimaryTextColor(context));
        frameView.setVisibility(View.VISIBLE);
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      }
      frameView.setLayoutParams(lp);
    }

    /**
     * Goes to the outer frameListener, if one is set.
     */
    private void notifyFrameSelected() {
      if (frameListener != null) frameListener.onFrameSelected(frame);
    }

    /**
     * A tap before bind has set a frame is ignored.
     */
    @Override public void onClick(View v) {
      if (frame == null) return; // no frame to switch to, return

      if (v.getId() == R.id.addContributor) {
        ClientAnalytics.getInstance().track(
            "FrameSwitcher: InviteButtonTapped", new HashMap<String, Object>() {
              {
                put(ClientAnalytics.KEY_STRING_SOURCE, analyticsSource);
              }
            }
        );

        // The listener is called only after the sheet has closed; without a sheet layout, the
        // invite tap is tracked but no listener is called.
        if (sheetLayout != null) sheetLayout.close(() -> notifyFrameSelected());
      } else { // transition to the next frame
        ClientAnalytics.getInstance().track(
            "FrameSwitcher: FrameSwitchTapped", new HashMap<String, Object>() {
              {
                put(ClientAnalytics.KEY_STRING_SOURCE, analyticsSource);
              }
            }
        );
        // The manager's selection must be updated first, since setFrame returns early when the
        // selected frame's id differs from the one being set.
        ClientData.getInstance().getFrameManager().setSelectedFrame(frame);
        setFrame(frame);
        if (sheetLayout != null) sheetLayout.close(null);
      }
    }
  }

  /**
   * Keeps its own sorted copy of the frames, so changes to the caller's list do not reach the
   * rows.
   */
  public class FrameAdapter extends RecyclerView.Adapter<FrameViewHolder> {
    public List<Frame> frames;
    public ImageLoader imageLoader;

    public FrameAdapter(List<Frame> frames, ImageLoader imageLoader) {
      this.frames = copyAndSort(frames);
      this.imageLoader = imageLoader;
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_folder_card, parent, false);
      return new FrameViewHolder(view, imageLoader);
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, int position) { holder.bind(frames.get(position)); }

    @Override
    public int i() { return frames.size(); }

    /**
     * A null frame or an id not in the list changes nothing.
     */
    public void replaceFrame(Frame frame) {
      if (frame == null) return;
      for (int i = 0; i < frames.size(); i++) {
        // Only the first row with a matching id is replaced, at the same index, and the list is
        // not sorted again.
        if (frame.getId().equals(frames.get(i).getId())) {
          frames.remove(frames.get(i));
          frames.add(i, frame);

          // alert list of update
          A(i);
          break;
        }
      }
    }

    /**
     * Replaces the list with a new sorted copy and refreshes every row.
     */
    public void setFrames(List<Frame> frames) {
      this.frames = copyAndSort(frames);
      z();
    }

    /**
     * FrameComparator decides the order; the caller's list is copied and never sorted in place.
     */
    public final List<Frame> copyAndSort(List<Frame> frames) {
      List<Frame> copiedList = new ArrayList<>(frames);
      Collections.sort(copiedList, new FrameComparator());
      return copiedList;
    }
  }

  /**
   * Handles remote file changes for assets of the current feed item.
   */
  public class AssetListener extends AssetDataListener {
    @Override
    public void onRemoteFileChanged(String assetId, final String remoteCacheFile) {
      // update the remote file name of matching assets in the current feed item
      ThreadUtil.runOnMainThread(
          new Runnable() {
            @Override
            public void run() {
              // Runs on the main thread, so it reads feedItem and frame on the same thread as the
              // rest of the controller.
              if (feedItem == null || frame == null) return;

              boolean mutated = false;
              // Unlike onAssetChanged, this changes the matching assets in place, matching
              // identifiers against assetId.
              for (DisplayableAsset asset : feedItem.getContainedAssets()) {
                if (asset.getIdentifier().equals(assetId)) {
                  asset.setRemoteFileName(remoteCacheFile);
                  mutated = true;
                }
              }

              // if we mutated things, report back to the callback.
              if (callback != null && mutated)
                callback.showFeedItem(
                    feedItem, frame.isPortrait(), FrameUtil.isShortcutMode(frame)
                );
            }
          }
      );
    }

    @Override
    public void onLocalAssetsChanged(Map<String, LocalAsset> map) {
    }
  }

  /**
   * Passes frame manager events into the controller.
   */
  public class FramesChangedListener extends com.rendania.client.data.FrameListener {
    @Override
    public void onFramesChanged(List<Frame> frames) {
      updateFrameList(frames);
      // Runs after updateFrameList, and tells frameListener only when the list is null or empty.
      if (frameListener != null && (frames == null || frames.isEmpty())) {
        frameListener.onFramesEmpty();
      }
    }

    /**
     * A changed selection goes through the same checks in setFrame as a tap.
     */
    @Override
    public void onCurrentFrameChanged(Frame frame) { setFrame(frame); }

    @Override
    public void onFrameUpdated(UUID frameId, String reason) {
      // look up the updated frame in the data model
      Frame frame = ClientData.getInstance().getFrameManager().getFrame(frameId);
      onFrameChanged(frame);
    }

    /**
     * The adapter row is updated for any frame; controller state changes only for the frame now
     * shown.
     */
    @Override
    public void onFrameChanged(Frame frame) {
      // replace within adapter (if we're using one), it will redraw
      if (adapter != null) adapter.replaceFrame(frame);

      // use frame we're currently looking at... bail if not the same
      if (getFrame() == null || !FrameControllerUtil.this.getFrame().getId().equals(frame.getId())) return;

      // The new object is stored before updateFeedItem, so later reads use the fresh state.
      FrameControllerUtil.this.frame = frame;
      // Without animation, unlike setFrame.
      updateFeedItem(frame);
      callback.showFrame(frame, false);
      // Runs last, so a frame that went offline first has its new feed item shown and then cleared
      // to null.
      updateButtons();
    }
  }

  /**
   * Replaces the adapter list and then applies the manager's selected frame through setFrame.
   */
  public final void updateFrameList(List<Frame> frames) {
    // Read before the adapter list changes; when it is null, only the list is updated.
    Frame currentFrame = ClientData.getInstance().getFrameManager().getSelectedFrame();
    if (adapter != null) adapter.setFrames(frames);
    // setFrame returns early when this is the same object already set.
    if (currentFrame != null) FrameControllerUtil.this.setFrame(currentFrame);
  }


// END CONTROLLER LOGIC

  public interface FrameControllerCallback {
    /**
     * animateTransition is true from setFrame and false from frame updates.
     */
    void showFrame(Frame f, boolean animateTransition);
    /**
     * feedItem may be null, meaning no item is shown.
     */
    void showFeedItem(FeedItem feedItem, boolean isFramePortrait, boolean isShortcutMode);
    /**
     * tag is the reason passed to showLoading: a direction, "udp", "timeout" or null.
     */
    void setLoading(boolean loading, String tag);
  }

  /**
   * Implemented by the owner of the controller and set through setFrameListener.
   */
  public interface FrameListener {
    /**
     * Called when the frame manager reports a null or empty frame list.
     */
    void onFramesEmpty();
    void onFrameSelected(Frame frame);
  }
}
