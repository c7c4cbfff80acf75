/*
 * Shows a playlist's hidden assets in the detail pager, with an unhide action for the current page
 * and the bulk selection inherited from BulkAssetDetailActivity through a HiddenController. The
 * playlist arrives as a serializable intent extra, read at the start of setupViews before the base
 * setup; without it the unhide button and header are left unset. Unhiding passes the current
 * asset's assets to ClientData.updatePlaylistAssets, and the success or error listener re-enables
 * the button and fades out the progress view. When the controller reports changed assets, the
 * activity returns them as an OK result and finishes.
 */
package com.rendania.client.ui.asset_detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.util.AssetAspectUtil;
import com.rendania.client.util.MessageDialogs;
import com.rendania.client.views.AssetDetailButtonView;
import com.rendania.client.views.PlaylistToolbar;
import com.rendania.client.views.SplitButton;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Playlist;
import com.rendania.frame.util.APIClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import unnamed.AssetFetcher;
import unnamed.AssetLoading;
import unnamed.HiddenController;
import unnamed.PageComponent;
import unnamed.ViewUtil;

/**
 * An asset detail activity that displays the hidden assets of a playlist.
 */

public class HiddenAssetDetailActivity extends BulkAssetDetailActivity<HiddenController> {

  public final String className = this.getClass().getSimpleName();

  /**
   * Set in setupViews from the intent and may be null, in which case the unhide wiring and
   * setupHeader are skipped.
   */
  public Playlist playlist;

  public static void start(
      Activity a,
      AssetFetcher fetcher,
      Playlist playlist,
      String name,
      AssetWrapper startAsset,
      final ImageView transitionImageView,
      AssetLoading.LoadingSettings loadingSettings,
      boolean isHiddenAlbum,
      HashSet<String> highlightIds) {
    Intent i = new Intent(a, HiddenAssetDetailActivity.class);
    BaseAssetDetailActivity.putActivityExtras(
        i, startAsset, fetcher, isHiddenAlbum, loadingSettings, highlightIds, null);
    i.putExtra("EXTRA_SERIALIZABLE_PLAYLIST", playlist);
    i.putExtra("EXTRA_BOOLEAN_HIDDEN", true);
    i.putExtra("EXTRA_STRING_HIDDEN_TEXT", name);
    BaseAssetDetailActivity.startActivityWithTransition(a, i, transitionImageView);
  }

  @Override
  public void onAssetsChanged(List<DisplayableAsset> assets) {
    Intent i = new Intent();
    Bundle b = new Bundle();
    // The new asset list travels back to the caller inside the result bundle via AssetAspectUtil.
    AssetAspectUtil.putAssets(b, assets);
    i.putExtras(b);
    setResult(Activity.RESULT_OK, i);

    // finishAfterTransition plays the shared-element return transition before the activity closes.
    finishAfterTransition();
  }

  @Override
  public int getLayoutResId() {
    return R.layout.activity_hidden_asset_detail;
  }

  @Override
  public String getSourceName() {
    // Fixed source name, used in the analytics events and handed to the HiddenController.
    return "CollectionHidden";
  }

  @Override
  public Collection<PageComponent> createPageListeners() {
    // no listeners
    return new ArrayList<PageComponent>();
  }

  @Override
  public int getToolbarId() {
    return R.id.asset_detail_reuseable_toolbar;
  }

  @Override
  public void setupViews(Bundle savedInstanceState) {

    // Read before super.setupViews so playlist is already set while the base setup runs.
    playlist = (Playlist) getIntent().getSerializableExtra("EXTRA_SERIALIZABLE_PLAYLIST");

    super.setupViews(savedInstanceState);

    // bail if no playlist
    if (playlist == null) {
      return;
    }

    // setup actions buttons
    AssetDetailButtonView unhideButton = findViewById(R.id.asset_detail_unhide_button);
    View progress = findViewById(R.id.asset_detail_unhide_progress);
    unhideButton.setOnClickListener(
        (v) -> {
          onUnhideTapped(unhideButton, progress, v);
        });

    updateActionButtons(startAsset);

    // setup header
    setupHeader();
  }

  @Override
  public void enterSelectionMode() {
    super.enterSelectionMode();

    View titleBar = findViewById(R.id.asset_detail_button_layout_wrapper);
    // Slides the title bar to ViewUtil.offscreenY while selecting; exitSelectionMode animates it
    // back to 0.
    titleBar.animate().translationY(ViewUtil.offscreenY(titleBar));
  }

  @Override
  public void exitSelectionMode() {
    super.exitSelectionMode();

    View titleBar = findViewById(R.id.asset_detail_button_layout_wrapper);
    titleBar.animate().translationY(0);
  }

  @Override
  public HiddenController createController() {
    SplitButton splitButton = findViewById(R.id.splitButtonContainer);
    // The controller is bound to the split button container and the current playlist, with this
    // activity passed in two argument positions.
    return new HiddenController(splitButton, true, true, playlist, this, this, getSourceName());
  }

  // actions

  private void onUnhideTapped(AssetDetailButtonView button, View progress, View view) {
    AssetWrapper wrapper = pagerAdapter.getAsset(viewPager.getCurrentItem());
    unhideAsset(wrapper, button, progress);
  }

  private void onUnhideSucceeded(
      AssetDetailButtonView button, View progress, boolean onlyOneAsset, AssetWrapper wrapper) {

    // Both outcomes re-enable the button and fade out the progress view, undoing what unhideAsset
    // set before the request.
    button.setEnabled(true);
    progress.animate().alpha(0);
    // When the pager held more than one page, HiddenController.show is called with the unhidden
    // assets; with a single page it is skipped.
    if (!onlyOneAsset) {
      HiddenController.show(this, playlist, true, wrapper.getAssets(), true);
    }
  }

  private void onUnhideFailed(
      AssetDetailButtonView button, View progress, APIClient.APIException exception) {
    button.setEnabled(true);
    progress.animate().alpha(0);

    // Quantity 1 selects the singular form of the unhide title for one asset.
    String titleString = getResources().getQuantityString(R.plurals.unhide, 1);
    String messageString =
        MessageDialogs.buildMessage(getResources(), exception, titleString);
    MessageDialogs.show(messageString, this, MessageDialogs.getTitle()).display();
  }

  public final void unhideAsset(
      final AssetWrapper wrapper, final AssetDetailButtonView button, final View progress) {

    // The button stays disabled until one of the listeners runs, so repeat taps cannot start a
    // second request meanwhile.
    button.setEnabled(false);
    progress.animate().alpha(1);

    // Captured before the request so onUnhideSucceeded decides on the page count at tap time; one
    // page gives true.
    final boolean onlyOneAsset = pagerAdapter.getCount() == 1;

    // create response handlers
    ClientData.SuccessListener success =
        () -> {
          onUnhideSucceeded(button, progress, onlyOneAsset, wrapper);
        };

    ClientData.ErrorListener error =
        (exception) -> {
          onUnhideFailed(button, progress, exception);
        };

    // track analytic
    ClientAnalytics.getInstance().track(
        "Carousel: Unhide",
        new HashMap<String, Object>() {
          {
            put(ClientAnalytics.KEY_STRING_SOURCE, getSourceName());
          }
        });

    // remove the assets from the hidden list
    ArrayList<DisplayableAsset> assets =
        new ArrayList<DisplayableAsset>() {
          {
            // The wrapper's assets are copied into a new list that is handed to the request.
            addAll(wrapper.getAssets());
          }
        };
    // ClientData.Request(this) ties the success and error listeners to this activity.
    ClientData.getInstance()
        .updatePlaylistAssets(
            playlist,
            assets,
            false,
            new ClientData.Request(this).onSuccess(success).onError(error));
  }

  public final void setupHeader() {

    if (playlist == null) {
      return;
    }

    Toolbar toolbar = findViewById(R.id.brickCollectionToolbar);
    setSupportActionBar(toolbar);

    if (getSupportActionBar() != null) {
      getSupportActionBar().t(true);
      getSupportActionBar().u(true);
    }

    // The same text launch passed as name; for a face playlist it becomes the list title,
    // otherwise the tag phrase.
    String title = getIntent().getStringExtra("EXTRA_STRING_HIDDEN_TEXT");

    // Face playlists show the playlist image and the title; every other type shows the tag layout
    // with the title as phrase and the playlist name alongside.
    if (playlist.getType().equals(Playlist.Type.FACE)) {

      // hide the top data layout
      findViewById(R.id.face_user_top_data_layout).setVisibility(View.GONE);

      // grab icon and load
      CircleImageView icon = findViewById(R.id.face_user_icon);
      PlaylistToolbar.loadPlaylistImage(this, playlist, icon);

      // assign title
      TextView titleView = findViewById(R.id.generic_list_title);
      titleView.setText(title);

    } else {

      // show the tag toolbar layout
      findViewById(R.id.tag_toolbar_layout).setVisibility(View.VISIBLE);

      TextView phrase = findViewById(R.id.tag_toolbar_phrase);
      TextView name = findViewById(R.id.tag_toolbar_name);

      phrase.setText(title);
      name.setText(playlist.getName());
    }
  }
}
