/*
 * Shows a pager of the assets added to one frame, optionally filtered to a single contributor,
 * with love, frame-picker and add-to-frame actions. start packs the frame id and user into the
 * intent, and createPageListeners reads them back into fields and builds the per-page actions. The
 * add-to-frame button does one of two things. If a playlist is in the intent, it adds the current
 * page to that playlist. Otherwise it rebinds the single AssetActionsController to the current
 * page and shows it. ButtonCallbacks connects that controller to the add-to-frame button.
 */
package com.rendania.client.ui.asset_detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.util.AssetActions;
import com.rendania.client.views.AssetDetailButtonView;
import com.rendania.client.views.FramePicker;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Playlist;
import com.rendania.frame.model.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import unnamed.AssetActionsController;
import unnamed.AssetActionsView;
import unnamed.AssetFetcher;
import unnamed.AssetLoader;
import unnamed.CarouselLoveAction;
import unnamed.ColorResources;
import unnamed.DetailAction;
import unnamed.FramePickerAction;
import unnamed.FrameTitleFormatter;
import unnamed.PlaylistActionHelper;
import unnamed.KeyedAssetFetcher;

public class AddedAssetDetailActivity extends BaseAssetDetailActivity  {
    public final String screenName = getClass().getSimpleName();
    public Frame frame;
    public AssetActionsController actionHandler;
    /**
     * Non-null only when start was given a contributor. It decides the source name, the subtitle
     * and the controller flag set in initContent.
     */
    @Nullable
    public User user;

    /**
     * The frame id and user are added after the common extras, under the keys that
     * createPageListeners reads.
     */
    public static void start(final Activity activity, final AssetFetcher assetFetcher, final UUID frameId, final AssetWrapper startAsset, final ImageView sharedImage, final AssetLoader.LoadingSettings loads, @Nullable User user) {
        final Intent intent = new Intent(activity, AddedAssetDetailActivity.class);
        putActivityExtras(intent, startAsset, assetFetcher, false, loads, null, null);
        intent.putExtra("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
        intent.putExtra("EXTRA_SERIALIZABLE_FILTERED_USER", user);
        startActivityWithTransition(activity, intent, sharedImage);
    }

    @Override
    public ViewPager createViewPager() {
        return findViewById(R.id.pager);
    }

    @Override
    public TransitionHelper createTransitionHelper() {
        final int statusBarColor = ColorResources.getColor(this, R.color.status_bar);
        // The toolbar is registered with the helper as a shared view, alongside the image passed
        // to start.
        final TransitionHelper helper = new TransitionHelper(this, this, statusBarColor);
        helper.addSharedView(findViewById(R.id.toolbar));
        return helper;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_carousel_detail;
    }

    /**
     * Acts as both the actions callback and the asset-action listener for the controller built in
     * initContent. It ignores cancel, retry and finish, and it always reports itself enabled.
     */
    public class ButtonCallbacks implements AssetActionsView.ActionsCallback, AssetActions.AssetActionListener {
        public String frameId;
        public AssetDetailButtonView button;

        public ButtonCallbacks(String frameId) {
            this.frameId = frameId;
            // The button is looked up at construction, so an instance must be created after the
            // layout is set, as initContent does.
            button = (AssetDetailButtonView) findViewById(R.id.add_to_frame_button);
        }

        @Override
        public void onCancel() {
            // not used
        }

        @Override
        public void onRetry() {
            // not used
        }

        @Override
        public void setLoading(boolean loading) {
            button.setLoading(loading);
        }

        @Override
        public String frameIdFor(UUID authorId) {
            return frameId;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public void onFinished() {
        }
    }

    @Override
    public String getSourceName() {
        // Depends on user, so the value is only right once createPageListeners has read the user
        // extra.
        return user != null ? "AddedContributor" : "Added";
    }

    @Override
    public Collection<DetailAction> createPageListeners() {
        // frame and user are assigned here and read later in initContent and onAssetsChanged,
        // so this must run before those two.
        final UUID frameId = (UUID) getIntent().getSerializableExtra("EXTRA_SERIALIZABLE_FRAME_ID");
        final Playlist playlist = (Playlist) getIntent().getSerializableExtra("EXTRA_SERIALIZABLE_PLAYLIST");
        frame = ClientData.getInstance().getFrameManager().getFrame(frameId);
        // user is read before the actions below are built because each of them receives
        // getSourceName(), which depends on it.
        user = (User) getIntent().getSerializableExtra("EXTRA_SERIALIZABLE_FILTERED_USER");
        final List<DetailAction> listeners = new ArrayList<>();
        listeners.add(new CarouselLoveAction(this, frameId, R.id.love_button, startAsset, "Carousel: Love", getSourceName()));
        final FramePickerAction picker =
                new FramePickerAction(this, R.id.frame_picker_button, R.id.frame_picker, startAsset, getSourceName(), frameId);
        if (playlist != null) {
            // When a playlist is in the intent, its id replaces the frame id the picker was built
            // with.
            picker.setFrameId(playlist.getId());
        }
        if (picker.isAvailable()) {
            listeners.add(picker);
        } else {
            findViewById(R.id.frame_picker_button).setVisibility(View.GONE);
        }
        return listeners;
    }

    @Override
    public void onAssetsChanged(final List<DisplayableAsset> assets) {
        // The fetcher must be a KeyedAssetFetcher, here and in initContent; any other fetcher
        // fails the cast.
        AssetActionsController.configure(this, assets, frame, ((KeyedAssetFetcher) assetFetcher).getAssetSource());
    }

    /**
     * Only the edit button is wired to this handler in initContent, and other view ids are
     * ignored.
     */
    public final void onButtonClick(@NonNull final View view) {
        final AssetWrapper asset = pagerAdapter.getWrapper(viewPager.getCurrentItem());
        final int viewId = view.getId();
        if (viewId == R.id.edit_button) {
            onEditClipClicked(asset);
        }
    }

    public final void onEditClipClicked(final AssetWrapper wrapper) {
        throw new RuntimeException("onEditClipClicked not used");
    }

    @Override
    public int getPagerContainerId() {
        return R.id.overlay_view;
    }

    @Override
    public void initContent(@Nullable Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        final View.OnClickListener clickListener = this::onButtonClick;
        findViewById(R.id.edit_button).setOnClickListener(clickListener);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        final TextView title = findViewById(R.id.detail_title);
        final TextView subtitle = findViewById(R.id.activity_subtitle);
        title.setText(FrameTitleFormatter.format(frame, getResources()));
        // The subtitle is left untouched when there is no contributor filter.
        if (user != null) {
            subtitle.setText(user.getName());
        }

        // The playlist is read from the intent again rather than kept in a field, and the click
        // lambda below captures it.
        final Playlist playlist = (Playlist) getIntent().getSerializableExtra("EXTRA_SERIALIZABLE_PLAYLIST");
        final ButtonCallbacks callbacks = new ButtonCallbacks(((KeyedAssetFetcher) assetFetcher).getAssetSource());
        // user == null is passed as the controller's flag, so the flag differs between the plain
        // view and the contributor view.
        actionHandler = new AssetActionsController(frame, user == null, callbacks, this, callbacks, getSourceName());
        final AssetDetailButtonView addToFrameButton = findViewById(R.id.add_to_frame_button);
        // The button label matches the branch that onButtonClicked will take for the same
        // playlist.
        addToFrameButton.setText(playlist == null ? R.string.asset_detail_add_photo : R.string.asset_detail_select_from_device);
        addToFrameButton.setOnClickListener(v -> onButtonClicked(playlist, addToFrameButton, v));
        refreshActionButtons(startAsset);
    }

    private void onButtonClicked(final Playlist playlist, final AssetDetailButtonView addToFrameButton, final View v) {
        // The page is taken from the pager at tap time, not when the listener was set.
        final AssetWrapper asset = pagerAdapter.getWrapper(viewPager.getCurrentItem());
        if (playlist != null) {
            // The third argument is true when the pager holds exactly one asset.
            PlaylistActionHelper.addToPlaylist(asset, addToFrameButton, pagerAdapter.getCount() == 1, this, playlist, getSourceName());
        } else {
            // One controller serves every page, so it is cleared and bound to the page shown at
            // tap time before being shown.
            actionHandler.clear();
            actionHandler.bind(asset, true);
            actionHandler.show();
        }
    }

    @Override
    public void onBackPressed() {
        final FramePicker picker = findViewById(R.id.frame_picker);
        // Back first closes an open frame picker and stays on this screen. It only leaves when the
        // picker is missing or already closed.
        if (picker != null && picker.isOpen()) {
            picker.close(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean supportsBackNavigation() {
        return true;
    }
}
