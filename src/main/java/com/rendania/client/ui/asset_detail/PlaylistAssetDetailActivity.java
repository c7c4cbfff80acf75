/*
 * Shows a swipeable detail view of assets reached from a playlist and lets the user add that
 * playlist to frames. The playlist arrives as a serializable intent extra, read in
 * createPageListeners and shared through the public playlist field with the toolbar, the detail
 * button, the bulk controller and the store listener. setupViews creates the adder, registers a
 * PlaylistRefreshListener with the client playlist store and sets the add buttons through
 * updateButtons; the listener swaps in fresh playlist copies and reruns updateButtons, and
 * onDestroy unregisters it. Adding goes through addAllAssets, which either passes straight to
 * onFramesPicked with request code 142 when only one frame exists or opens the frame picker, whose
 * result returns to onFramesPicked.
 */
package com.rendania.client.ui.asset_detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.PlaylistObserver;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.util.AssetAspectUtil;
import com.rendania.client.util.MessageDialogs;
import com.rendania.client.views.AssetDetailButtonView;
import com.rendania.client.views.AssetListBigButton;
import com.rendania.client.views.FramePicker;
import com.rendania.client.views.PlaylistToolbar;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Playlist;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import unnamed.AssetBulkController;
import unnamed.AssetDetailActions;
import unnamed.FrameLabels;
import unnamed.FrameSelector;
import unnamed.PageListener;
import unnamed.PlaylistAdder;
import unnamed.PlaylistIds;
import unnamed.PlaylistKeys;
import unnamed.PlaylistPageListener;
import unnamed.Permissions;

/**
 * This is the asset detail activity when the user came to a collection of assets from a playlist.
 */
public class PlaylistAssetDetailActivity extends BulkAddAssetDetailActivity implements FramePicker.FramePickerListener {

    /**
     * Replaced by PlaylistRefreshListener whenever the store reports a playlist with the same id,
     * so later reads see the newest copy.
     */
    public Playlist playlist;
    /**
     * Kept so onDestroy can remove exactly the listener that setupViews registered.
     */
    public PlaylistRefreshListener playlistListener;
    /**
     * Set in onCreate before super.onCreate, so getSourceName already returns it during the
     * base-class setup done in that call.
     */
    public String analyticSource;
    /**
     * Stays null until setupViews runs with a non-null playlist; both add paths return early while
     * it is null.
     */
    public PlaylistAdder playlistAdder;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_playlist_asset_detail;
    }

    @Override
    public String getSourceName() {
        return analyticSource;
    }

    @Override
    public Collection<PageListener> createPageListeners() {
        playlist = (Playlist) getIntent().getSerializableExtra("EXTRA_SERIALIZABLE_PLAYLIST");
        final Collection<PageListener> listeners = super.createPageListeners();

        // Only PlaylistPageListener instances receive the playlist id; all other listeners pass
        // through unchanged.
        for (PageListener listener : listeners) {
            if (listener instanceof PlaylistPageListener) {
                ((PlaylistPageListener) listener).setPlaylistId(playlist.getId());
            }
        }

        return listeners;
    }

    @Override
    public AssetBulkController createController() {
        // The analytic type falls back to the source name when none was set, and the controller
        // gets the frame ids the playlist is already on.
        return new AssetBulkController(
                assets,
                this,
                this,
                analyticType == null ? getSourceName() : analyticType,
                playlist.getFrameIds());
    }

    @Override
    public void onAssetsChanged(List<DisplayableAsset> displayableAssets) {
        // Hands the changed asset list back to the caller as a RESULT_OK result bundle, then
        // closes with the exit transition.
        final Intent intent = new Intent();
        final Bundle bundle = new Bundle();

        AssetAspectUtil.putAssets(bundle, displayableAssets);

        intent.putExtras(bundle);

        setResult(Activity.RESULT_OK, intent);

        finishAfterTransition();
    }

    @Override
    public void wrapActionButton() {
        // The generic action button is hidden because this screen acts through buttonContainer and
        // the add buttons instead.
        findViewById(R.id.action_button).setVisibility(View.GONE);
    }

    @Override
    public void setupToolbar() {
        // With no playlist there is nothing to set up on the toolbar.
        if (playlist == null) {
            return;
        }

        final PlaylistToolbar toolbar = (PlaylistToolbar) findViewById(R.id.asset_details_toolbar);
        toolbar.setup(playlist, this);
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        if (playlist == null) {
            return;
        }

        final AssetDetailButtonView buttonView = (AssetDetailButtonView) findViewById(R.id.buttonContainer);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts on the asset at the pager's current page; singleAsset is true only when the
                // adapter holds exactly one page.
                final AssetWrapper wrapper = pagerAdapter.getWrapper(viewPager.getCurrentItem());
                final boolean singleAsset = pagerAdapter.getCount() == 1;
                AssetDetailActions.handleClick(wrapper, buttonView, singleAsset, PlaylistAssetDetailActivity.this, playlist, getSourceName());
            }
        });

        playlistAdder = new PlaylistAdder();

        playlistListener = new PlaylistRefreshListener(playlist);
        // Registered only on this path, which is why onDestroy checks for null before removing it.
        ClientData.getInstance().getPlaylistStoreOf().addListener(playlistListener);

        // Passing false gives a zero duration, so the first layout is applied without animation.
        updateButtons(false);

        final AssetListBigButton addAllBtn = (AssetListBigButton) findViewById(R.id.yes);
        // The yes button's second action is wired to addAllAssets through onAddAllClick.
        addAllBtn.setSecondText(getString(R.string.asset_detail_add_to_frame_yes));
        addAllBtn.setSecondOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddAllClick(v);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        analyticSource = getIntent().getStringExtra("EXTRA_STRING_ANALYTIC_SOURCE");

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null when setupViews returned early for a missing playlist, so nothing was registered.
        if (playlistListener != null) {
            ClientData.getInstance().getPlaylistStoreOf().removeListener(playlistListener);
        }
    }

    @Override
    public void onItemSelected(int identifier) {
        // Do nothing
    }

    private void onSingleFrameAddClick(View view) {
        addPlaylistToOnlyFrame();
    }

    private void onAddAllClick(View view) {
        addAllAssets();
    }

    public final void addPlaylistToOnlyFrame() {
        // Acts only when exactly one frame is available. playlistAdder is null until
        // setupViews has run with a playlist.
        if (playlistAdder == null || FrameSelector.getFrames(playlist, null).size() != 1) {
            return;
        }

        // Passes the single frame as added, with no removed frames.
        playlistAdder.addFrames(playlist, new ArrayList<>(FrameSelector.getFrames(playlist, null)), new ArrayList<UUID>(), false, this, new PickerCallbacks());
    }

    @Override
    public void onFramesPicked(int requestCode, List<Frame> addedFrames, List<Frame> removedFrames, List<Frame> selectedFrames) {
        // 142 is the request code addAllAssets uses for both the direct path and the picker;
        // results for any other code are ignored.
        if (142 == requestCode) {
            // Simply add it
            if (playlistAdder == null) {
                return;
            }

            final List<UUID> ids = new ArrayList<>();

            // The direct single-frame path passes null here, which yields an empty id list rather
            // than a failure.
            if (removedFrames != null) {
                for (Frame frame : removedFrames) {
                    ids.add(frame.getId());
                }
            }

            playlistAdder.addFrames(playlist, addedFrames, ids, false, this, new PickerCallbacks());

            // Kill the request
            final FramePicker picker = (FramePicker) findViewById(R.id.framePicker);
            // The picker is dismissed after the add is handed to playlistAdder.
            picker.dismiss(null);
        }
    }

    /**
     * Binds the adder's callbacks to this activity: messages become snackbars on the default
     * parent, completion hides progress and failure shows the single-add error text.
     */
    public class PickerCallbacks extends PlaylistAdder.Callbacks {

        @Override
        public AuraActivity getActivity() {
            return PlaylistAssetDetailActivity.this;
        }

        @Override
        public MessageDialogs.SnackbarBuilder showMessage(String message) {
            return MessageDialogs.createSnackbar(message, PlaylistAssetDetailActivity.this, MessageDialogs.getDefaultParent());
        }

        @Override
        public MessageDialogs.SnackbarBuilder showMessageWithArgs(String message, int subDrawable, int colorId) {
            return MessageDialogs.createSnackbar(message, PlaylistAssetDetailActivity.this, MessageDialogs.getDefaultParent());
        }

        @Override
        public void onDone() {
            dismissProgress();
        }

        @Override
        public void showError() {
            showProgress(getString(R.string.progress_playlist_add_single_error), false);
        }
    }

    public final void addAllAssets() {
        // Records the add-all event with the playlist type and a fixed "Carousel" source before
        // any frame is chosen.
        ClientAnalytics.getInstance().track("Collection: AddAll", new HashMap<String, Object>() {{
            put(ClientAnalytics.KEY_STRING_COLLECTION_TYPE, playlist.getType().toString());
            put(ClientAnalytics.KEY_STRING_SOURCE, "Carousel");
        }});

        final FramePicker picker = (FramePicker) findViewById(R.id.framePicker);
        final int frameCount = picker.getNumberOfFrames();

        // If single frame, do it automatically
        if (frameCount == 1) {
            // With one frame there is nothing to choose, so the whole frame list is passed as
            // added and as selected, with no removed frames.
            onFramesPicked(142, picker.getFrameList(), null, picker.getFrameList());
        } else {
            final List<UUID> originalFrames = playlist.getFrameIds();

            FramePicker.FramePickerRequest request = new FramePicker.FramePickerRequest(142, this)
                    .withTitle(R.string.frame_picker_add_playlist_title, originalFrames);

            final Frame current = FrameSelector.findSelectedFrame(playlist, this);

            // Limit the choice to the playlist's frames when no frame is selected and the user is not the owner
            if (current == null && !Permissions.ownerRole.isOwner(playlist.getUserId())) {
                request = request.withFrames(FrameSelector.getFrames(playlist, null));
            }

            picker.setRequest(request);
        }
    }

    public final void updateButtons(boolean animate) {
        // Three cases by frame count: one frame names it and adds there, several frames show a
        // count and add to all, and none leaves the single button without a listener.
        final TextView singleText = (TextView) findViewById(R.id.yesText);
        final TextView singleButton = (TextView) findViewById(R.id.playlist_overflow_name);
        final View.OnClickListener singleClickListener;
        final List<Frame> frames = FrameSelector.getFrames(playlist, null);

        if (frames.size() == 1) {
            final String frameLabel = FrameLabels.getLabel(frames.get(0), getResources());
            final String yes = getString(R.string.asset_detail_add_to_frame_yes_text, frameLabel);
            // The span starts where the label appears in the unconverted text and runs to the end;
            // for a label at index 10 in a 25-character string, characters 10 to 24 of the
            // upper-cased text are bold.
            final int spanIndex = yes.indexOf(frameLabel);
            final String upper = yes.toUpperCase();
            final SpannableString string = new SpannableString(upper);
            string.setSpan(new StyleSpan(Typeface.BOLD), spanIndex, upper.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            singleText.setText(string);
            singleButton.setText(R.string.gift_wifi_option_later_title);
            // Tapping the single button then runs addPlaylistToOnlyFrame, which rechecks that
            // exactly one frame exists.
            singleClickListener = this::onSingleFrameAddClick;
        } else if (!frames.isEmpty()) {
            final String unselectedText = getResources().getQuantityString(R.plurals.asset_detail_add_to_frame_yes_text_all, frames.size(), frames.size());
            // For three frames the plural text is chosen by quantity 3, and bolding starts at the
            // first "3" in that text.
            final int spanIndex = unselectedText.indexOf(String.valueOf(frames.size()));
            final String upper = unselectedText.toUpperCase();
            final SpannableString string = new SpannableString(upper);
            string.setSpan(new StyleSpan(Typeface.BOLD), spanIndex, upper.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            singleText.setText(string);
            singleButton.setText(R.string.asset_detail_add_to_frame_yes_all);
            singleClickListener = this::onAddAllClick;
        } else {
            // otherwise we have nothing to show
            singleClickListener = null;
        }

        final View buttons = findViewById(R.id.buttonHolder);
        final AssetListBigButton addButton = (AssetListBigButton) findViewById(R.id.yes);
        // 44 sp converted to pixels for the current display; this is how far the button holder
        // slides down while frames remain to add.
        final float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 44, getResources().getDisplayMetrics());
        // Refreshes from the store animate over 300 ms, while the initial call in setupViews
        // applies the state at once.
        final long duration = animate ? 300 : 0;

        if (FrameSelector.isAllAdded(playlist, null)) {
            // When every frame already has the playlist, the add button fades out, the holder
            // returns to its resting offset and the button stops taking clicks.
            addButton.animate().alpha(0).setDuration(duration);
            buttons.animate().translationY(0).setDuration(duration);
            addButton.setOnClickListener(null);
        } else {
            // Otherwise the button fades in, the holder moves down by px and clicks go to the base
            // class's bulk listener.
            addButton.animate().alpha(1).setDuration(duration);
            buttons.animate().translationY(px).setDuration(duration);
            addButton.setOnClickListener(createBulkButtonListener());
        }

        singleButton.setOnClickListener(singleClickListener);
        // The holder is made clickable in every case, so taps on it are not passed to views behind
        // it.
        buttons.setClickable(true);
    }

    public class PlaylistRefreshListener extends PlaylistObserver {
        public PlaylistRefreshListener(Playlist playlist) {
            // Observes only the store entry for this playlist's key.
            super(PlaylistKeys.keyOf(playlist));
        }

        @Override
        public void onPlaylistCreated(final Playlist playlist, UUID instanceSessionToken) {
            final String assetId = PlaylistIds.idOf(playlist);

            // if the detail we were ever trying to work on is the playlist, try to update it
            if (PlaylistAssetDetailActivity.this.playlist != null && PlaylistIds.idOf(PlaylistAssetDetailActivity.this.playlist).equals(assetId)) {
                PlaylistAssetDetailActivity.this.playlist = playlist;
            }

            // Buttons are refreshed even when the ids differ, using whichever playlist is held at
            // that point.
            updateButtons(true);
        }

        @Override
        public void onPlaylistUpdated(final Playlist playlist, UUID instanceSessionToken) {
            final String assetId = PlaylistIds.idOf(playlist);

            // if the detail we were ever trying to work on is the playlist, try to update it
            if (PlaylistAssetDetailActivity.this.playlist != null && PlaylistIds.idOf(PlaylistAssetDetailActivity.this.playlist).equals(assetId)) {
                PlaylistAssetDetailActivity.this.playlist = playlist;
            }

            updateButtons(true);
        }
    }
}
