/*
 * Shows one frame's current slide full screen on the controller side and lets the user act on what
 * the frame displays. A FrameSwitcher, rebuilt on every start, delivers the frame and the feed
 * item through showFrame and showFeedItem. Those two swap between the content, offline and empty
 * states, and lock swipe-to-dismiss while nothing is shown. Footer buttons go through
 * OverlayActions, which acts at once on a single-asset item or first asks the user to pick a side
 * of a two-up item before performAction runs. Exclusion shows a message and, like a delayed
 * removal, after three seconds moves a two-up frame to the asset that stays and schedules a poll.
 */
package com.rendania.client.ui.asset_detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rendania.client.R;
import com.rendania.client.analytics.AContext;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.FrameListener;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.service.asset_list.AssetList;
import com.rendania.client.service.asset_list.AssetListRepo;
import com.rendania.client.ui.add_frame.StartAddFrameActivity;
import com.rendania.client.ui.add_photos.AddPhotosActivity;
import com.rendania.client.ui.invites.MembersOverviewActivity;
import com.rendania.client.ui.positioning.CropActivity;
import com.rendania.client.ui.video_review_clips.ReviewVideoActivity;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.views.AssetDetailButtonView;
import com.rendania.client.views.ControlView;
import com.rendania.client.views.ControllerFeedItemView;
import com.rendania.client.views.FrameView;
import com.rendania.client.views.VolumeView;
import com.rendania.frame.model.BaseFeedItem;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.FeedItem;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.util.AppLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import unnamed.AssetQuery;
import unnamed.AssetImageLoader;
import unnamed.ColorUtils;
import unnamed.FrameHideController;
import unnamed.FrameSwitcher;
import unnamed.FrameUtil;

import unnamed.MainThreadUtils;
import unnamed.SlideshowSettingsDialogFragment;
import unnamed.TransitionImageCache;

public class ControllerAssetDetailActivity extends Hilt_ControllerAssetDetailActivity implements FrameSwitcher.FrameSwitcherHost,
        FrameSwitcher.FrameSwitcherListener,
        SwipeDismissHandler.SwipeCallbacks,
        View.OnClickListener,
        FrameHideController.FrameIdProvider
{
    /**
     * Log tag taken from the runtime class; the warnings in removeAsset and excludeAsset use it.
     */
    public final String tag = getClass().getSimpleName();

    /**
     * Stays null until the first showAssetOptions call creates it; later calls reuse the same
     * instance and only swap its asset.
     */
    public FrameHideController assetActionsSheet;

    @Override
    public UUID getFrameId() {
        // Null until startFrameController has built the switcher, and also null when the switcher
        // holds no frame; the add-photos click passes this value straight to selectFrame.
        if (frameController == null) return null;

        PushdModel frame = frameController.getFrame();

        return frame != null ? frame.getId() : null;
    }

    /**
     * Binds the footer overlay and its action buttons, and is the listener through which the feed
     * item view reports which side of a two-up item was picked. initContent creates it after
     * setContentView, because the constructor looks up its views immediately.
     */
    public class OverlayActions implements ControllerFeedItemView.OverlaySelectionListener
    {
        public final View overlay, controls, nav;
        public final TextView navText, navLabel;
        public final View previousControl, nextControl;
        public final AssetDetailButtonView editButton;
        public final AssetDetailButtonView cropEdit;

        public OverlayActions()
        {
            overlay = findViewById(R.id.footer_overlay_container);
            controls = findViewById(R.id.footer_controls);
            nav = findViewById(R.id.footer_nav_container);
            navText = (TextView)findViewById(R.id.footer_overlay_nav_text);
            navLabel = (TextView)findViewById(R.id.footer_overlay_nav_label);
            previousControl = findViewById(R.id.control_previous);
            nextControl = findViewById(R.id.control_next);
            AssetDetailButtonView removeButton = findViewById(R.id.footer_remove_button);
            editButton = findViewById(R.id.footer_video_menu_button);
            cropEdit = findViewById(R.id.footer_crop_menu_button);

            // The overlay starts hidden; showOverlay reveals it and onOverlaysHidden hides it
            // again.
            overlay.setVisibility(View.GONE);
            overlay.setOnTouchListener(this::onOverlayTouch);
            removeButton.setOnClickListener(this::onRemoveClick);
            editButton.setOnClickListener(this::onVideoEditClick);
            cropEdit.setOnClickListener(this::onCropEditClick);
        }

        @Override
        public void onStartClicked(int applyType)
        {
            // Sends the first asset through the same performAction dispatch that single-asset
            // items use, with applyType as the action id.
            BaseFeedItem<?> feedItem = frameController.getFeedItem();

            if (feedItem == null)
            {
                AppLog.assertFail("onStartClicked but feedItem null");
                return;
            }

            performAction(feedItem.getContainedAssets().get(0), applyType);
        }

        @Override
        public void onEndClicked(int applyType)
        {
            BaseFeedItem<?> feedItem = frameController.getFeedItem();

            // Only two-up items have an end side, so an item with fewer than two assets is logged
            // as a failed assertion and ignored.
            if (feedItem == null || feedItem.getContainedAssets().size() < 2)
            {
                AppLog.assertFail("onEndClicked but feedItem null or doesn't contain 2nd asset");
                return;
            }

            performAction(feedItem.getContainedAssets().get(1), applyType);
        }

        @Override
        public void onOverlaysHidden()
        {
            // Undoes what showOverlay did: swipe handling is unlocked, and the prompt text, the
            // footer controls and the previous/next arrows return to their resting visibility.
            touchHandler.setTouchLocked(false);

            overlay.setVisibility(View.GONE);
            navText.setVisibility(View.INVISIBLE);
            controls.setVisibility(View.VISIBLE);
            previousControl.setVisibility(View.VISIBLE);
            nextControl.setVisibility(View.VISIBLE);
        }

        public void showNavHint(boolean show, String reason)
        {
            // Only the back and next reasons show the hint. Any other reason with show set changes
            // nothing here, such as the Exclude and Remove calls that completeExclusion and
            // completeRemoval make through onAutoAdvance.
            if (show && ("back".equals(reason) || "next".equals(reason)))
            {
                navText.setVisibility(View.INVISIBLE);
                controls.setVisibility(View.INVISIBLE);
                nav.setVisibility(View.VISIBLE);

                if ("back".equals(reason))
                {
                    navLabel.setText(R.string.editor_nav_hint_back_label);
                }

                else if ("next".equals(reason))
                {
                    navLabel.setText(R.string.editor_nav_hint_next_label);
                }
            }

            else if (! show && nav.getVisibility() == View.VISIBLE)
            {
                navText.setVisibility(View.INVISIBLE);
                controls.setVisibility(View.VISIBLE);
                nav.setVisibility(View.INVISIBLE);
            }
        }

        public final boolean onOverlayTouch(View view, MotionEvent motionEvent)
        {
            // performClick is called because this listener handles the touch itself. Any touch on
            // the overlay dismisses the overlays through the feed item view, and returning false
            // leaves the event unconsumed.
            overlay.performClick();
            feedItemView.hideOverlays();

            return false;
        }

        public final void onRemoveClick(View v)
        {
            remove();
        }

        public final void onVideoEditClick(View v)
        {
            editVideo();
        }

        public final void onCropEditClick(View v)
        {
            editCrop();
        }

        public final void remove()
        {
            BaseFeedItem<?> feedItem = frameController.getFeedItem();

            if (feedItem == null)
            {
                AppLog.assertFail("onRemoveClicked but feedItem null");
                return;
            }

            // With one asset the exclusion runs directly. With two, the prompt is shown and the
            // feed item view marks both sides with the exclude icon so the user can choose.
            if(feedItem.getContainedAssets().size() == 1) {
                performAction(feedItem.getContainedAssets().get(0), 420);
            } else {
                showOverlay("FrameController: Hide-2UpOverlay", getString(R.string.frame_action_remove_photo_overlay));
                feedItemView.showIndexAndIcons(420, R.drawable.ic_exclude_36, R.drawable.ic_exclude_36);
            }
        }

        public final void editVideo()
        {

            BaseFeedItem<?> feedItem = frameController.getFeedItem();
            // The edit click is tracked before the null check, so it is recorded even when no feed
            // item is loaded.
            viewModel.trackEditClicked();
            if (feedItem == null)
            {
                AppLog.assertFail("onEditClicked but feedItem null");
                return;
            }

            if(feedItem.getContainedAssets().size() == 1) {
                // For a single asset the video menu opens only if that asset is a video, because
                // performAction ignores this id for anything else.
                performAction(feedItem.getContainedAssets().get(0), 424);
            } else {
                showOverlay("FrameController: Edit-2UpOverlay", getString(R.string.frame_action_edit_photo_overlay));
                feedItemView.showIndexAndIcons(424, R.drawable.ic_more_black_24dp, R.drawable.ic_more_black_24dp);
            }
        }

        public final void editCrop()
        {

            BaseFeedItem<?> feedItem = frameController.getFeedItem();
            // Position tracking also happens before the null check. Both sides of a two-up item
            // get the crop icon, and the chosen side reaches CropActivity through performAction.
            viewModel.trackPositionClicked();
            if (feedItem == null)
            {
                AppLog.assertFail("onEditClicked but feedItem null");
                return;
            }

            if(feedItem.getContainedAssets().size() == 1) {
                performAction(feedItem.getContainedAssets().get(0), 428);
            } else {
                showOverlay("FrameController: Edit-2UpOverlay", getString(R.string.frame_action_edit_photo_overlay));
                feedItemView.showIndexAndIcons(428, R.drawable.ic_crop_black_24dp, R.drawable.ic_crop_black_24dp);
            }
        }

        public final void showOverlay(String eventName, String message)
        {
            // Tracks the given event, replaces the footer controls with the prompt text and locks
            // swipe handling, so a drag cannot dismiss the activity while the user is choosing a
            // side.
            ClientAnalytics.getInstance().track(eventName);

            navText.setVisibility(View.VISIBLE);
            controls.setVisibility(View.INVISIBLE);
            previousControl.setVisibility(View.INVISIBLE);
            nextControl.setVisibility(View.INVISIBLE);

            navText.setText(message);

            touchHandler.setTouchLocked(true);
            overlay.setVisibility(View.VISIBLE);
        }

        // 420: exclude, 424: video menu, 428: crop
        public final void performAction(DisplayableAsset asset, int actionId)
        {
            // Ids other than the three handled cases fall through and do nothing, as does the
            // video menu id for an asset that is not a video.
            switch (actionId)
            {
                case 420:
                    excludeAsset(asset);
                    break;

                case 424:
                    if (asset.isVideo())      showAssetMenu(asset);
                    break;

                case 428:
                    CropActivity.start(ControllerAssetDetailActivity.this, asset, getAnalyticsSource());
                    break;
            }

        }

        public final void showAssetMenu(DisplayableAsset asset) {
            // Each sheet button is looked up after setContentView and null-checked, so a layout
            // missing one of them still wires the others.
            BottomSheetDialog sheetDialog = new BottomSheetDialog(ControllerAssetDetailActivity.this);
            sheetDialog.setContentView(R.layout.sheet_asset_menu);

            TextView reviewButton = sheetDialog.findViewById(R.id.review_edits_button);
            if (reviewButton != null) {
                // Reviewing edits needs a local copy of the asset. When AssetQuery finds none, the
                // button is disabled and grayed out.
                final LocalAsset localAsset = AssetQuery.toLocalAsset(asset);
                reviewButton.setEnabled(localAsset != null);
                if (localAsset == null) {
                    reviewButton.setTextColor(getResources().getColor(R.color.gray));
                }
                reviewButton.setOnClickListener(view -> onReviewClick(localAsset, view));
            }

            TextView cropButton = sheetDialog.findViewById(R.id.crop_photo_button);
            if (cropButton != null) {
                cropButton.setOnClickListener(view -> onCropClick(asset, view));
            }

            TextView deleteButton = sheetDialog.findViewById(R.id.delete_video_button);
            if (deleteButton != null) {
                deleteButton.setOnClickListener(view -> onDeleteClick(asset, view));
            }


            TextView cancelButton = sheetDialog.findViewById(R.id.cancel_button);
            if (cancelButton != null) {
                cancelButton.setOnClickListener(view -> sheetDialog.cancel());
            }

            sheetDialog.show();
        }

        public final void onReviewClick(LocalAsset localAsset, View view) {
            // Tracks the clip edit, then opens the review screen for the local copy found when the
            // sheet was built.
            viewModel.trackEditClipClicked();
            ReviewVideoActivity.startEdit(ControllerAssetDetailActivity.this, localAsset);
        }

        public final void onCropClick(DisplayableAsset asset, View view) {
            // Same destination as the crop id in performAction, tracked as a position click.
            viewModel.trackPositionClicked();
            CropActivity.start(ControllerAssetDetailActivity.this, asset, getAnalyticsSource());

        }

        public final void onDeleteClick(DisplayableAsset asset, View view) {
            // Cancel has no listener and only closes the dialog. OK hands this activity and the
            // asset to ConfirmDeleteListener, which tracks the remove and calls showAssetOptions.
            new AlertDialog.Builder(ControllerAssetDetailActivity.this, R.style.AlertDialogTheme)
                    .setTitle(R.string.error_delete_video_title)
                    .setMessage(R.string.error_delete_video_message)
                    .setPositiveButton(R.string.love_frame_no_attempt_modify_ok, new ConfirmDeleteListener(ControllerAssetDetailActivity.this, asset))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }

    }

    /**
     * Swipe-to-dismiss handler whose touch handling can be switched off. The toolbar, the content
     * and both volume footer views are registered through addFadeView in the constructor.
     */
    public static class LockableSwipeHandler extends SwipeDismissHandler
    {
        public boolean touchLocked;

        public LockableSwipeHandler(SwipeCallbacks callback, Activity activity, int backgroundColor) {
            super(callback, activity, backgroundColor);

            addFadeView(activity.findViewById(R.id.toolbar));
            addFadeView(activity.findViewById(R.id.content));
            addFadeView(activity.findViewById(R.id.footer_volume));
            addFadeView(activity.findViewById(R.id.footer_volume_button));
        }

        /**
         * Returns the new value. showOverlay, onOverlaysHidden, showFrame and showFeedItem toggle
         * this flag.
         */
        public boolean setTouchLocked(boolean touchLocked) {
            this.touchLocked = touchLocked;
            return touchLocked;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // While locked, the base handler never sees the touch and false is returned, so no
            // swipe starts; otherwise the base handler decides.
            return !touchLocked && super.onTouch(view, motionEvent);
        }
    }

    /**
     * Shows the frame's slideshow interval in the footer and opens the slideshow settings on tap.
     * The constructor registers it as a lifecycle observer, so no reference needs to be stored,
     * and it listens to the frame manager only between ON_START and ON_STOP.
     */
    public class FrameVolumeBinder extends FrameListener implements LifecycleObserver, View.OnClickListener {

        public final TextView intervalText;

        public FrameVolumeBinder() {
            intervalText = findViewById(R.id.footer_volume_text);
            TextView volumeTitle = findViewById(R.id.footer_volume_label);
            // Reads the activity's frame field, so it must be constructed after initContent has
            // loaded the frame. The label is chosen once here and is not updated by
            // onFrameChanged.
            if (frame.usePerDayIntervalTiming()) {
                volumeTitle.setText(R.string.frame_settings_time_per_day_label);
            } else {
                volumeTitle.setText(R.string.frame_settings_interval_label);
            }

            intervalText.setText(FrameUtil.formatTimeRemaining(intervalText.getResources(),
                    frame.isSlideshowAuto(), frame.getSlideshowInterval(), frame.usePerDayIntervalTiming()));
            findViewById(R.id.footer_volume_button).setOnClickListener(this);
            getLifecycle().addObserver(this);
        }

        @Override
        public void onFrameChanged(Frame frame) {
            // The manager reports changes for any frame. Only a frame with this activity's frame
            // id replaces the stored frame and refreshes the interval text.
            if (ControllerAssetDetailActivity.this.frame.getId().equals(frame.getId())) {
                ControllerAssetDetailActivity.this.frame = frame;
               String remaining = FrameUtil.formatTimeRemaining(intervalText.getResources(),
                        frame.isSlideshowAuto(), frame.getSlideshowInterval(), frame.usePerDayIntervalTiming());
                intervalText.setText(remaining);
            }
        }

        @Override
        public void onClick(View v) {
            ClientAnalytics.getInstance().track("FrameController: VolumeUpdate");
            // Opens the settings dialog for the current frame id, without a fragment tag.
            SlideshowSettingsDialogFragment.newInstance(frame.getId())
                    .show(getSupportFragmentManager(), null);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void startUp() {
            ClientData.getInstance().getFrameManager().addListener(this);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void cleanUp() {
            ClientData.getInstance().getFrameManager().removeListener(this);
        }
    }

    public class SharedElementMapper extends SharedElementCallback {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            super.onMapSharedElements(names, sharedElements);

            // When the frame is missing, offline or a gift, both photo transition names are
            // dropped from the map so those views do not animate; the background and matting pairs
            // stay mapped.
            Frame frame = frameController.getFrame();
            if (frame == null || frame.isOffline() || frame.isGift()) {
                sharedElements.remove(getString(R.string.transition_photo_start));
                sharedElements.remove(getString(R.string.transition_photo_end));
            }
        }
    }

    /**
     * Plain launch with no shared-element transition; it uses the same request code, 101, as
     * launchWithTransition.
     */
    public static void launch(Activity activity, UUID frameId) {
        Intent intent = new Intent(activity, ControllerAssetDetailActivity.class);
        intent.putExtra("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
        activity.startActivityForResult(intent, 101);
    }

    /**
     * Caches the source frame view's current drawables in TransitionImageCache, keyed by asset
     * identifier, and starts a scene transition that maps the two photos, the border and the
     * matting to their transition names. Without a start image view or a displayed feed item, it
     * falls back to a plain launch.
     */
    public static void launchWithTransition(Activity activity, UUID frameId, FrameView frameView) {
        Intent intent = new Intent(activity, ControllerAssetDetailActivity.class);
        intent.putExtra("EXTRA_SERIALIZABLE_FRAME_ID", frameId);

        ActivityOptionsCompat options = null;

        BaseFeedItem<?> feedItem = frameView.getDisplayFeedItem();

        ImageView start = frameView.getFrameImageViewStart();
        ImageView end = frameView.getFrameImageViewEnd();
        ImageView border = frameView.getFrameBorderImageView();

        if (start != null && feedItem != null) {
            Map<String, Drawable> displayImage = new HashMap<>();

            // One asset caches only the start drawable, and two or more cache the first two. An
            // item with no assets caches an empty map but still builds the transition.
            if(feedItem.getContainedAssets().size() == 1) {
                displayImage.put(feedItem.getContainedAssets().get(0).getIdentifier(), start.getDrawable());
            } else if (feedItem.getContainedAssets().size() > 1) {
                displayImage.put(feedItem.getContainedAssets().get(0).getIdentifier(), start.getDrawable());
                displayImage.put(feedItem.getContainedAssets().get(1).getIdentifier(), end.getDrawable());
            }

            TransitionImageCache.getInstance().setImages(displayImage);
            View matting = frameView.getMattingView();

            options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                    new Pair<>(start, activity.getString(R.string.transition_photo_start)),
                    new Pair<>(end, activity.getString(R.string.transition_photo_end)),
                    new Pair<>(border, activity.getString(R.string.transition_background)),
                    new Pair<>(matting, activity.getString(R.string.transition_matting))
            );
        }

        if (options == null) activity.startActivityForResult(intent, 101);
        else                 activity.startActivityForResult(intent, 101, options.toBundle());
    }

    public AssetListRepo assetListManager;

    /**
     * Set in initContent; it records the click events and performs exclusions.
     */
    public ControllerAssetDetailViewModel viewModel = null;
    public ControllerFeedItemView feedItemView;
    /**
     * Built in startFrameController on every onStart and null before the first successful build.
     */
    public FrameSwitcher frameController;
    /**
     * Replaced by showFrame, and by FrameVolumeBinder when the manager reports a change to this
     * frame.
     */
    public Frame frame;
    public LockableSwipeHandler touchHandler;
    public OverlayActions overlayActions;
    /**
     * Ensures startPostponedEnterTransition runs once, from whichever of showFrame or showFeedItem
     * reaches it first.
     */
    public boolean postponedEnterStarted;
    public View tappedView;
    /**
     * Count of failed switcher starts, which also sets the retry delay in seconds.
     */
    public int startFailureCount = 0;

    /**
     * Set by showFrame. While it is true, showFeedItem ignores items, and the help link picks the
     * offline page.
     */
    public boolean isOffline = false;

    // region View.OnClickListener implementation

    private void onReplayClick(View view) {
        replayVideo();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.add_photos_button) {
            // Selects this frame in the manager before opening the picker, then finishes this
            // screen.
            ClientData.getInstance().getFrameManager().selectFrame(getFrameId());

            AddPhotosActivity.startPicker(this, "FrameController");

            finish();
        }

        else if (id == R.id.help_text) {
            String url;
            String eventName;

            if (isOffline) {
                eventName = "FrameSwitcher: OfflineHelpTapped";
                url = getString(R.string.error_help_offline_url);
            } else {
                eventName = "FrameSwitcher: NoPhotosHelpTapped";
                url = getString(R.string.error_help_no_photos_url);
            }

            // Double-brace map: an anonymous HashMap subclass that fills itself in its
            // initializer.
            ClientAnalytics.getInstance().track(eventName, new HashMap<String, Object>() {{
                put(ClientAnalytics.KEY_STRING_SOURCE, "FrameController");
            }});

            com.rendania.client.util.IntentUtil.openHelpUrl(this, url);
        }

    }

    // endregion

    // region Activity overrides

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Activity transitions must be requested before any content is set, so this runs ahead of
        // super.onCreate.
        if (getWindow() != null)
            getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new switcher is built on every start; startFrameController retries on its own if the
        // build throws.
        startFrameController();
    }

    // endregion

    public boolean allowsFrameSwitch() {
        return false;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Passes null to the base so the standard title stays empty, and puts the text in the
        // custom toolbar title view.
        super.setTitle(null);
        ((TextView)findViewById(R.id.toolbar_title)).setText(title);
    }

    @Override
    public void showFrame(Frame frame, boolean animate) {
        // Called by the switcher: stores the frame and sets the title. The volume control is shown
        // only for frames that pass FrameUtil.isSerialEven and support volume control.
        this.frame = frame;

        String frameName = FrameUtil.getFrameDisplayName(frame, getResources());
        setTitle(frameName);

        VolumeView volume = findViewById(R.id.footer_volume);

        if (FrameUtil.isSerialEven(frame) && frame.supportsVolumeControl()) {
            volume.bind(frame, getLifecycle());
            volume.setVisibility(View.VISIBLE);
        } else {
            volume.setVisibility(View.GONE);
        }

        View loading = findViewById(R.id.loading_container);

        if (frame.isOffline()) {

            // Offline frames must start the postponed enter here, because showFeedItem returns
            // early while offline and would never start it. Swipes are then locked, the content is
            // hidden and the offline error is shown without the add-photos button.
            if (! postponedEnterStarted) {
                postponedEnterStarted = true;
                startPostponedEnterTransition();
            }

            isOffline = true;

            touchHandler.setTouchLocked(true);
            loading.setVisibility(View.VISIBLE);
            findViewById(R.id.content).setVisibility(View.INVISIBLE);
            feedItemView.setVisibility(View.INVISIBLE);

            TextView errorLabel = findViewById(R.id.loading_title);
            TextView errorDetail = findViewById(R.id.loading_detail);
            TextView errorHelp = findViewById(R.id.help_text);

            errorLabel.setText(R.string.error_frame_offline_title);
            errorDetail.setText(R.string.error_frame_offline_detail);

            findViewById(R.id.add_photos_button).setVisibility(View.GONE);

            errorHelp.setText(R.string.error_frame_offline_help);

        }

        else {
            // Clears the flag so showFeedItem works again, and restores the content and swipe
            // handling.
            isOffline = false;

            touchHandler.setTouchLocked(false);
            loading.setVisibility(View.GONE);
            findViewById(R.id.content).setVisibility(View.VISIBLE);
            feedItemView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showFeedItem(FeedItem feedItem, boolean animate, boolean force) {
        // Items are dropped while offline so the offline screen that showFrame built is not
        // overwritten.
        if (isOffline) {
            return;
        }

        View content = findViewById(R.id.content);
        View replay = findViewById(R.id.replay_button);
        View loading = findViewById(R.id.loading_container);

        AssetDetailButtonView videoEdit = findViewById(R.id.footer_video_menu_button);
        AssetDetailButtonView cropEdit = findViewById(R.id.footer_crop_menu_button);

        if (feedItem == null) {
            // A null item means an empty frame: swipes are locked and the loading area shows the
            // empty message with the add-photos button.
            touchHandler.setTouchLocked(true);
            loading.setVisibility(View.VISIBLE);
            content.setVisibility(View.INVISIBLE);
            replay.setVisibility(View.GONE);
            feedItemView.setVisibility(View.INVISIBLE);

            TextView errorLabel = (TextView)findViewById(R.id.loading_title);
            TextView errorDetail = (TextView)findViewById(R.id.loading_detail);
            TextView errorHelp = (TextView)findViewById(R.id.help_text);

            errorLabel.setText(R.string.error_frame_assets_empty_title);
            errorDetail.setText(R.string.error_frame_assets_empty_detail);

            View addPhotos = findViewById(R.id.add_photos_button);
            addPhotos.setVisibility(View.VISIBLE);

            errorHelp.setText(R.string.error_frame_assets_empty_help);
        }

        else {
            touchHandler.setTouchLocked(false);
            loading.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            feedItemView.setVisibility(View.VISIBLE);

            boolean hasVideo = false;

            // Each asset overwrites the edit button visibility, so the last asset decides which
            // button shows, while replay shows if any asset is a video or live photo. Example:
            // [photo, video] shows the video menu and replay; [video, photo] shows crop and
            // replay.
            for(DisplayableAsset asset : feedItem.getContainedAssets()){
                if (asset.isVideo() || asset.isLivePhoto()) {
                    hasVideo = true;
                    videoEdit.setVisibility(View.VISIBLE);
                    cropEdit.setVisibility(View.GONE);
                } else {
                    videoEdit.setVisibility(View.GONE);
                    cropEdit.setVisibility(View.VISIBLE);
                }
            }

            replay.setVisibility(hasVideo ? View.VISIBLE : View.GONE);

            AssetImageLoader.LoadSettings settings = new AssetImageLoader.LoadSettings(animate, force, true, true);
            // The drawables cached by launchWithTransition are handed to the feed item view along
            // with the switcher's animate and force flags.
            feedItemView.setFeedItem(feedItem, settings, Glide.with(this), TransitionImageCache.getInstance().getImages());
        }

        // The postponed enter starts on the first call, even for an empty frame, posted 50 ms
        // later through the feed item view.
        if (! postponedEnterStarted) {
            postponedEnterStarted = true;
            feedItemView.postDelayed(this::startPostponedEnterTransition, 50);
        }
    }

    @Override
    public void onFrameSelected(Frame frame) {
        // The switcher is built without a frame sheet here, so a frame is only picked by the
        // switcher itself; it is shown like any frame the switcher moves to.
        showFrame(frame, true);
    }

    @Override
    public void onFramesEmpty() {
        // With no frames left there is nothing to show, so the add-frame flow starts and this
        // activity finishes.
        Intent intent = StartAddFrameActivity.createIntent(this, true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onAutoAdvance(boolean active, String reason) {
        // Drives the feed item view's loading state and the nav hint together; showNavHint filters
        // out reasons other than back and next.
        feedItemView.setLoading(active);
        overlayActions.showNavHint(active, reason);

        if ("timeout".equals(reason)) {
            // Of all the reasons, only the timeout is tracked.
            ClientAnalytics.getInstance().track("FrameController: NextTimeout");
        }
    }

    public void onMembersClicked(Frame frame) {
        MembersOverviewActivity.start(this, frame.getId(), true, true, "FrameController");
    }

    public int getMenuResId() {
        return R.id.frame_controller_root;
    }

    public boolean showsToolbar() {
        return true;
    }

    @Override
    public View getNeighborView(int index) {
        // No neighbor views are offered to the switcher.
        return null;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initContent(Bundle savedInstanceState) {
        // Postpones the enter transition first; showFrame or showFeedItem releases it. The order
        // below matters: the layout is set before OverlayActions, LockableSwipeHandler and
        // FrameVolumeBinder look up views, and the frame is loaded before FrameVolumeBinder and
        // VolumeView read it.
        supportPostponeEnterTransition();

        super.initContent(savedInstanceState);
        ViewModelProvider provider = new ViewModelProvider(this);
        viewModel = provider.get(ControllerAssetDetailViewModel.class);

        setContentView(R.layout.activity_frame_controller);

        // The frame id comes from the extra that launch and launchWithTransition set.
        UUID frameId = (UUID)getIntent().getSerializableExtra("EXTRA_SERIALIZABLE_FRAME_ID");
        frame = ClientData.getInstance().getFrameManager().getFrame(frameId);

        feedItemView = (ControllerFeedItemView)findViewById(R.id.feed_item_view);
        feedItemView.setUiForFrame(frame);

        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        setTitle(FrameUtil.getFrameDisplayName(frame, getResources()));

        findViewById(R.id.footer_previous).setOnClickListener(this);
        findViewById(R.id.help_text).setOnClickListener(this);

        findViewById(R.id.add_photos_button).setOnClickListener(this);

        overlayActions = new OverlayActions();
        feedItemView.setOverlaySelectionInterface(overlayActions);

        int touchColor = ColorUtils.getColor(this, R.color.controller_activity_background);
        // The activity serves as both the swipe callbacks and the host activity. The feed item
        // view's movable view and the feed item view itself are the swipe targets.
        touchHandler = new LockableSwipeHandler(this, this, touchColor);
        touchHandler.setTargets(feedItemView.getViewToMove(), feedItemView);

        // Not stored, because the binder registers itself with the lifecycle in its constructor.
        new FrameVolumeBinder();
        VolumeView volume = (VolumeView)findViewById(R.id.footer_volume);
        volume.setup(frame, this.getLifecycle(), "FrameController");

        findViewById(R.id.replay_button).setOnClickListener(this::onReplayClick);

        adjustTwoUpMargins();

        ClientAnalytics.getInstance().track("FrameController: ViewPhoto");

        setEnterSharedElementCallback(new SharedElementMapper());
    }



    public final void adjustTwoUpMargins() {
        View navButton = findViewById(R.id.navigation_hint);
        View startView = findViewById(R.id.footer_image_start);
        View endView = findViewById(R.id.footer_image_end);
        // A width of 0 means the navigation hint has not been laid out yet, so a one-shot global
        // layout listener removes itself and calls this method again.
        if (navButton.getWidth() == 0) {
            navButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    navButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    adjustTwoUpMargins();
                }
            });
        } else {
            int marginSize = 0;
            // Margins are set only when the end image is taller. Example: start 100, end 140 gives
            // overlap -40 and margin 41. With a 200 px wide hint and 24dp equal to 48 px, the cap
            // is 52, so 41 stays and each side gets 41/2 = 20.
            int overlap = startView.getHeight() - endView.getHeight();
            if (overlap < 0) {
                float w = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, getResources().getDisplayMetrics());

                marginSize = -overlap+1;

                // don't go too far
                if (marginSize > (navButton.getWidth()/2f) - w) {
                    marginSize = (int) (navButton.getWidth() / 2 - w);
                }
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) navButton.getLayoutParams();
                params.leftMargin = marginSize / 2;
                params.rightMargin = marginSize / 2;
            }
        }
    }

    public final void startFrameController() {
        try {
            // Builds the switcher with the next and previous controls, no frame sheet and this
            // activity as host, then sets the listener, the frame and the tracking event names.
            ControlView frameSwitcherPrevious = (ControlView)findViewById(R.id.control_previous);
            ControlView frameSwitcherNext = (ControlView)findViewById(R.id.control_next);

            frameController = new FrameSwitcher(this, getLifecycle(), frameSwitcherNext, frameSwitcherPrevious, null, this, true);
            frameController.setListener(this);
            frameController.setFrame(frame);
            frameController.setTrackingEvents("FrameController: PrevImpression", "FrameController: NextImpression", "FrameController: Love", "FrameController");
        } catch (IllegalStateException e) {
            // On IllegalStateException the failure is logged and retried after startFailureCount
            // seconds (1 s, then 2 s, and so on), but only if the activity is still at least
            // STARTED when the retry runs.
            startFailureCount++;
            AppLog.assertFail("exception while starting frame controller [frameControllerStartFailures: " + startFailureCount + "][error: " + e.getMessage() + "]");
            MainThreadUtils.postDelayed(() -> {
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) startFrameController();
            }, TimeUnit.SECONDS.toMillis(startFailureCount * 1));
        }
    }

    public String getAnalyticsSource ()
    {
        return "FrameController";
    }

    public final void showAssetOptions(DisplayableAsset asset) {
        // Reuses one sheet, rebinds its listener each time so removeAsset receives the current
        // asset as the selected one, and then calls its click handler directly with no view.
        if (assetActionsSheet != null) {
            assetActionsSheet.setAsset(new AssetWrapper(asset));
        } else {
            assetActionsSheet = new FrameHideController(this, true, new AssetWrapper(asset), this);
        }
        assetActionsSheet.setListener((asset1, showOverlayMessage, immediate) -> removeAsset(asset, asset1, showOverlayMessage, immediate));
        assetActionsSheet.onClick(null);
    }

    @Override
    public void onSingleTap(MotionEvent e) {
        // Opens the tapped asset in AssetDetailActivity; nothing happens until the switcher has
        // both a feed item and a frame.
        BaseFeedItem<?> feedItem = frameController.getFeedItem();
        PushdModel frame = frameController.getFrame();

        if (feedItem == null || frame == null)
        {
            return;
        }

        DisplayableAsset asset;
        if (feedItem.getContainedAssets().size() > 1)
        {
            // Two-up items are split at half the screen width. On a 1080 px wide screen, a tap at
            // raw x 539 opens the first asset and a tap at 540 opens the second.
            if (e.getRawX() < getResources().getDisplayMetrics().widthPixels / (float)2)
            {
                asset = feedItem.getContainedAssets().get(0);
                // The tapped image's drawable is cached for the detail screen's transition, and
                // the view is remembered in tappedView.
                TransitionImageCache.getInstance().setImage(feedItemView.getImageViewStart().getDrawable());
                tappedView = feedItemView.getImageViewStart();
            } else {
                asset = feedItem.getContainedAssets().get(1);
                TransitionImageCache.getInstance().setImage(feedItemView.getImageViewEnd().getDrawable());
                tappedView = feedItemView.getImageViewEnd();
            }
        } else {
            asset = feedItem.getContainedAssets().get(0);
            TransitionImageCache.getInstance().setImage(feedItemView.getImageViewStart().getDrawable());
            tappedView = feedItemView.getImageViewStart();
        }

        // An asset list for this frame, built around the tapped asset, is passed to the detail
        // screen by its key, with index 0.
        AssetList list = assetListManager.createAssetList(frame.getId(), asset);
        AssetImageLoader.LoadSettings settings = new AssetImageLoader.LoadSettings(true, true);
        AssetDetailActivity.launchFromStatic(this, asset, AContext.FrameController.INSTANCE, list.getKey(), 0, settings);
    }

    @Override
    public void onLongPressed() {

    }

    @Override
    public void onDismissed()
    {
        // Tracks the close as a swipe, then uses finishAfterTransition so the shared-element
        // return transition plays.
        ClientAnalytics.getInstance().track(
                "FrameController: ViewPhoto",
                new HashMap<String, Object>() {{
                    put(ClientAnalytics.KEY_STRING_SOURCE, getAnalyticsSource());
                    put(ClientAnalytics.KEY_STRING_ACTION, ClientAnalytics.KEY_ACTION_CLOSED_SWIPE);
                }});
        finishAfterTransition();
    }

    // region Private helpers

    /**
     * Shows a message in the footer overlay, with the footer controls shown or hidden behind it.
     */
    public final void showOverlayMessage(String message, boolean showControls) {
        // Unlike OverlayActions.showOverlay, this neither tracks an event nor locks touch, and it
        // leaves the previous/next arrows alone. hideOverlayMessage undoes it through
        // onOverlaysHidden, which also unlocks touch.
        overlayActions.navText.setText(message);
        overlayActions.navText.setVisibility(View.VISIBLE);
        overlayActions.controls.setVisibility(showControls ? View.VISIBLE : View.INVISIBLE);
        overlayActions.overlay.setVisibility(View.VISIBLE);
    }

    public final void hideOverlayMessage() {
        overlayActions.onOverlaysHidden();
    }

    public final void completeExclusion(FeedItem feedItem, DisplayableAsset asset) {
        // Runs 3 s after excludeAsset. It hides the message and shows the loading state for every
        // item.
        hideOverlayMessage();
        onAutoAdvance(true, "Exclude");

        // Only two-up items move: the frame is sent the asset that was not excluded, with a fresh
        // random id in REPLACE mode, and a poll is scheduled four seconds later. An asset matching
        // neither side changes nothing further.
        if (feedItem.getContainedAssets().size() > 1) {
            DisplayableAsset first = feedItem.getContainedAssets().get(0);
            DisplayableAsset second = feedItem.getContainedAssets().get(1);
            if (asset.getIdentifier().equals(first.getIdentifier())) {
                onAutoAdvance(true, "Exclude");

                ClientAPI.getInstance().goToAsset(frame.getId(), second.getAssetId(), UUID.randomUUID(), null, false, ClientAPI.ReplaceMode.REPLACE, null);
                FrameUtil.schedulePoll(3, frame.getId(), getApplicationContext(), TimeUnit.SECONDS.toMillis(4));
            } else if (asset.getIdentifier().equals(second.getIdentifier())) {
                onAutoAdvance(true, "Exclude");

                ClientAPI.getInstance().goToAsset(frame.getId(), first.getAssetId(), UUID.randomUUID(), null, false, ClientAPI.ReplaceMode.REPLACE, null);
                FrameUtil.schedulePoll(3, frame.getId(), getApplicationContext(), TimeUnit.SECONDS.toMillis(4));
            }

        }
    }
    /**
     * Same flow as completeExclusion, except that two-up items first remove the asset from the
     * frame before moving to the other one. A single-asset item is not removed here.
     */
    public final void completeRemoval(FeedItem feedItem, DisplayableAsset asset) {
        hideOverlayMessage();
        onAutoAdvance(true, "Remove");

        if (feedItem.getContainedAssets().size() > 1) {
            FrameHideController.removeFromFrame(asset, frame.getId(), this);

            DisplayableAsset first = feedItem.getContainedAssets().get(0);
            DisplayableAsset second = feedItem.getContainedAssets().get(1);
            if (asset.getIdentifier().equals(first.getIdentifier())) {
                onAutoAdvance(true, "Remove");

                ClientAPI.getInstance().goToAsset(frame.getId(), second.getAssetId(), UUID.randomUUID(), null, false, ClientAPI.ReplaceMode.REPLACE, null);
                FrameUtil.schedulePoll(3, frame.getId(), getApplicationContext(), TimeUnit.SECONDS.toMillis(4));
            } else if (asset.getIdentifier().equals(second.getIdentifier())) {
                onAutoAdvance(true, "Remove");

                ClientAPI.getInstance().goToAsset(frame.getId(), first.getAssetId(), UUID.randomUUID(), null, false, ClientAPI.ReplaceMode.REPLACE, null);
                FrameUtil.schedulePoll(3, frame.getId(), getApplicationContext(), TimeUnit.SECONDS.toMillis(4));
            }

        }
    }

    /**
     * Listener target set in showAssetOptions: selected is the asset the sheet was opened for, and
     * displayableAsset is the one the sheet reports. The reported asset's position in the current
     * item picks the message, and an asset in neither slot is logged and skipped.
     */
    public final void removeAsset(DisplayableAsset selected, DisplayableAsset displayableAsset, boolean showOverlayMessage, boolean immediate) {
        FeedItem feedItem = frameController.getFeedItem();
        if (feedItem == null || feedItem.getContainedAssets().isEmpty()) return;

        String message;

        if (feedItem.getContainedAssets().get(0).equals(displayableAsset)) {
            if(feedItem.getContainedAssets().size() > 1){
                message = getString(R.string.frame_action_hide_photo_removed_start_message);
            } else {
                message = getString(R.string.frame_action_hide_removed_message);
            }
        }

        else if (feedItem.getContainedAssets().size() > 1 && feedItem.getContainedAssets().get(1).equals(displayableAsset)) {
            message = getString(R.string.frame_action_hide_photo_removed_end_message);
        }

        else {
            AppLog.warn(tag, "didn't find asset to remove");
            return;
        }

        // Three outcomes. With showOverlayMessage set, only the message is shown. Otherwise,
        // unless immediate, completeRemoval runs 3 s later with the feed item read now. When
        // immediate, selected is removed at once and the overlay hidden.
        if (showOverlayMessage)
        {
            showOverlayMessage(message, false);
        }

        else if (! immediate)
        {
            MainThreadUtils.postDelayed(() -> completeRemoval(feedItem, selected), TimeUnit.SECONDS.toMillis(3));
        }

        else {
            FrameHideController.removeFromFrame(selected, frame.getId(), this);
            hideOverlayMessage();
        }

    }

    public final void excludeAsset(DisplayableAsset displayableAsset)
    {
        FeedItem feedItem = frameController.getFeedItem();

        if (feedItem == null || feedItem.getContainedAssets().isEmpty()) return;

        String message;

        // The message depends on position: first of two, the only asset, or second of two. An
        // asset in neither place is logged and skipped.
        if (feedItem.getContainedAssets().get(0).equals(displayableAsset)) {
            if(feedItem.getContainedAssets().size() > 1){
                message = getString(R.string.frame_action_exclude_photo_start_message);
            } else {
                message = getString(R.string.frame_action_exclude_message);
            }
        }

        else if (feedItem.getContainedAssets().size() > 1 && feedItem.getContainedAssets().get(1).equals(displayableAsset)) {
            message = getString(R.string.frame_action_exclude_photo_end_message);
        }

        else {
            AppLog.warn(tag, "didn't find asset to exclude");
            return;
        }

        // The exclusion request goes out at once. The frame moves only after the 3 s message,
        // using the feed item captured here rather than whatever item the switcher holds by then.
        viewModel.excludeAsset(displayableAsset.getId());
        showOverlayMessage(message, false);
        MainThreadUtils.postDelayed(() -> completeExclusion(feedItem, displayableAsset), TimeUnit.SECONDS.toMillis(3));
    }

    public final void replayVideo() {
        // Tracks the replay, then asks the frame, addressed by its id string, to replay its video
        // with sound on.
        ClientAnalytics.getInstance().track("FrameController: Replay");

        HashMap<String, Object> params = new HashMap<>();
        params.put("with_sound", true);

        ClientAPI.sendCommand(frame.getId().toString(), "replay_video", params);
    }

    // endregion
}
