/*
 * Lets the user browse one photo source at a time (device library, playlist, frame or Google
 * Photos) in a grid, pick photos, videos, playlists or frames, and then either return a single
 * asset to the caller or save a multi-selection. The static start helpers encode the mode in the
 * intent action and extras, and initContent reads them back to build the view models, the
 * PhotoSelectionPresenter and the nested PhotoSourcePresenter before showing the grid fragment
 * under the tag FRAGMENT_TAG_ASSETS. Changing the source runs
 * PhotoSourcePresenter.onPhotoSourceSelected, then applyPhotoSource, then showAssetList, and
 * onFramesChanged refreshes the overlay and rebuilds the menu. Saving runs through
 * onConfirmSelection into finishWithSelection, which can first open a video review. Most handlers
 * find the grid fragment by its tag on each call instead of keeping a field for it.
 */
package com.rendania.client.ui.add_photos;

import android.accounts.Account;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.R;
import com.rendania.client.analytics.AContext;
import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.AssetChanged;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.LocalAssetListener;
import com.rendania.client.data.PlaylistSubsetListener;
import com.rendania.client.imagesync.ImageServiceHelper;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.model.GoogleAccessToken;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.persistence.model.Person;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.asset_list.AssetGridFragment;
import com.rendania.client.ui.asset_list.AssetListFragment;
import com.rendania.client.ui.permissions.PermissionPrompt;
import com.rendania.client.ui.permissions.PermissionPromptController;
import com.rendania.client.ui.permissions.PermissionsFragment;
import com.rendania.client.ui.scanner.ScannerFlowActivity;
import com.rendania.client.ui.video_review_clips.ReviewVideoActivity;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.AssetUtil;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.util.IntentUtil;
import com.rendania.client.views.FramePicker;
import com.rendania.client.views.PhotoSourceTitleView;
import com.rendania.client.views.SelectAllMenuView;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.EmptyModel;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Playlist;
import com.rendania.frame.model.Source;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import unnamed.AssetQuery;
import unnamed.AddGooglePhotosFragment;
import unnamed.AddPhotosListener;
import unnamed.AppPrefs;
import unnamed.AssetAdapter;
import unnamed.AssetImageLoader;
import unnamed.AssetLoadConfig;
import unnamed.AssetLoader;
import unnamed.AssetGridViewHolder;
import unnamed.DeviceAssetLoader;
import unnamed.LocalAssetSource;
import unnamed.FrameAssetFetcher;
import unnamed.FrameAssetsFragment;
import unnamed.FrameGridAdapter;
import unnamed.FrameSource;
import unnamed.FrameSelectionManager;
import unnamed.FrameUtil;
import unnamed.GooglePhotosLoadingDialog;
import unnamed.GooglePhotosPhotoSource;
import unnamed.GooglePhotosPickerState;
import unnamed.GooglePhotosPlaylistAdapter;
import unnamed.GooglePhotosPickerReviewFragment;

import unnamed.MainThreadUtils;
import unnamed.MediaItem;
import unnamed.PeopleSearchBarKt;
import unnamed.PeopleSearchEducation;
import com.rendania.client.ui.permissions.PermissionPromptResult;
import unnamed.PermissionStore;
import unnamed.PermissionUIViewModel;
import unnamed.PhotoPickerFragment;
import unnamed.PhotoPickerInfoDialog;
import unnamed.PhotoSelectionPresenter;
import unnamed.PhotoSourceFragment;
import unnamed.PhotoSourceHost;
import unnamed.PhotoSourceList;
import unnamed.PhotoSourceUtil;
import unnamed.PlaylistFrameUpdater;
import unnamed.PlaylistGridAdapter;
import unnamed.PlaylistOverflowMenu;
import unnamed.PlaylistUtilsKt;
import unnamed.PrefetchHelper;
import unnamed.RemoveAssetsDialog;
import unnamed.ReviewVideoClipsViewModel;
import unnamed.ReviewVideoDialog;
import unnamed.ScannerReviewBinding;
import unnamed.AssetGridAdapter;
import unnamed.SourceStore;
import unnamed.GlobalAddActivityState;
import unnamed.SpacingItemDecoration;
import unnamed.UserAccountRepo;
import unnamed.ViewUtil;

/**
 * A single activity instance serves as the selection presenter's listener, the permissions result
 * listener, the remove-assets dialog listener, the photo source host listener and the asset
 * rect-change listener, so all of these callbacks share the fields below.
 */
public class AddPhotosActivity extends Hilt_AddPhotosActivity implements PhotoSelectionPresenter.SelectionListener,
        PermissionsFragment.PermissionsResultListener, RemoveAssetsDialog.ReadyListener, PhotoSourceHost.Listener, AssetChanged.RectChangeListener {

    public static final String TAG = "AddPhotosActivity";

    /**
     * The action decides the mode: initContent treats "ACTION_SELECT_ONE_PHOTO" and
     * "ACTION_SELECT_ONE_PHOTO_STATELESS" as single-pick, and "ACTION_DEFAULT" matches neither, so
     * it gives multi-select. The title is shown only for users with the NEW_GIFTING_CHECKLIST
     * feature and only when it is not blank.
     */
    public static Intent createBaseIntent(Context context, boolean singlePhotoSource, String title, String analyticSource) {
        Intent intent = new Intent(context, AddPhotosActivity.class);
        intent.setAction(singlePhotoSource ? "ACTION_SELECT_ONE_PHOTO" : "ACTION_DEFAULT");
        intent.putExtra("EXTRA_STRING_TITLE", title);
        intent.putExtra("EXTRA_STRING_ANALYTIC_SOURCE", analyticSource);
        return intent;
    }

    /**
     * The source parcelable is passed to viewModel.initPhotoSource in onCreate and applied in onNewIntent.
     */
    public static Intent createSourceIntent(FragmentActivity activity, String analyticSource, MediaItem source) {
        // Passes false for the single-pick flag and a null title, so the activity opens in
        // multi-select mode and starts on the given source.
        Intent intent = createBaseIntent(activity, false, null, analyticSource);
        intent.putExtra("EXTRA_PARCELABLE_PHOTO_SOURCE", source);
        return intent;
    }

    public static void startPickerForResult(FragmentActivity activity, int requestCode, String analyticSource) {
        final Intent intent = createBaseIntent(activity, false, null, analyticSource);
        // The enter animation resources set here go with the exit transition in finish(), so the
        // picker slides in and out as a pair.
        activity.startActivityForResult(intent, requestCode, ActivityOptionsCompat.makeCustomAnimation(activity, 2130772013, 2130772012).toBundle());
    }

    public static void startPicker(FragmentActivity activity, String analyticSource) {
        // Uses the same request code as the select-one helpers below, so callers can't tell from
        // the request code alone which mode returned a result.
        startPickerForResult(activity, 342, analyticSource);
    }

    public static void startSelectOnePhotoForResult(Fragment fragment, String title, String analyticSource) {
        // If the fragment is no longer attached there is no context to start from, so nothing is
        // launched and nothing comes back.
        if (fragment.getActivity() == null) {
            return;
        }
        final Intent intent = new Intent(fragment.getActivity(), AddPhotosActivity.class);
        intent.setAction("ACTION_SELECT_ONE_PHOTO");
        intent.putExtra("EXTRA_STRING_TITLE", title);
        intent.putExtra("EXTRA_STRING_ANALYTIC_SOURCE", analyticSource);
        // The result goes to the fragment's onActivityResult. In this mode onAssetSelected puts
        // the chosen asset under "EXTRA_BUNDLE_ASSET".
        fragment.startActivityForResult(intent, 342, ActivityOptionsCompat.makeCustomAnimation(fragment.getActivity(), 2130772013, 2130772012).toBundle());
    }

    public static void startSelectOneWithSource(Fragment fragment, MediaItem source, String analyticSource) {
        if (fragment.getActivity() == null) {
            return;
        }
        final Intent intent = new Intent(fragment.getActivity(), AddPhotosActivity.class);
        intent.setAction("ACTION_SELECT_ONE_PHOTO");
        intent.putExtra("EXTRA_STRING_ANALYTIC_SOURCE", analyticSource);
        intent.putExtra("EXTRA_PARCELABLE_PHOTO_SOURCE", source);
        // EXTRA_BOOLEAN_SINGLE_PHOTO_SOURCE makes updateTitleView hide the tappable source title
        // and show the source name in the action bar, so the user stays on this one source.
        intent.putExtra("EXTRA_BOOLEAN_SINGLE_PHOTO_SOURCE", true);
        fragment.startActivityForResult(intent, 342, ActivityOptionsCompat.makeCustomAnimation(fragment.getActivity(), 2130772013, 2130772012).toBundle());
    }

    /**
     * Behaves like startSelectOneWithSource but starts from an Activity, and its stateless action
     * makes initContent build the selection presenter through its three-argument constructor with
     * null.
     */
    public static void startSelectOneStateless(Activity activity, MediaItem source, String analyticSource) {
        if (activity == null) {
            return;
        }
        final Intent intent = new Intent(activity, AddPhotosActivity.class);
        intent.setAction("ACTION_SELECT_ONE_PHOTO_STATELESS");
        intent.putExtra("EXTRA_STRING_ANALYTIC_SOURCE", analyticSource);
        intent.putExtra("EXTRA_PARCELABLE_PHOTO_SOURCE", source);
        intent.putExtra("EXTRA_BOOLEAN_SINGLE_PHOTO_SOURCE", true);
        activity.startActivityForResult(intent, 342, ActivityOptionsCompat.makeCustomAnimation(activity, 2130772013, 2130772012).toBundle());
    }

    /**
     * Created in initContent. It is null before then, which is why onDestroy and the non-playlist
     * branch of onFramesChanged check it.
     */
    public PhotoSelectionPresenter selectionManager;
    // set once the selection is saved, so leaving is not tracked
    public boolean leaving;
    public AddPhotosViewModel viewModel;
    public GooglePhotosPickerViewModel googlePhotosPickerViewModel;
    public ReviewVideoClipsViewModel assetSelectionViewModel;

    public GlobalAddActivityState sourceCache;
    public SourceStore sourceRepository;
    public FrameSelectionManager frameRepository;
    public AssetQuery dataObserverHub;
    public UserAccountRepo userSession;
    public PermissionStore permissionHelper;
    public PermissionPromptController permissionPrompt;

    public ScannerReviewBinding binding;
    /**
     * When true, tapping an asset returns it at once through onAssetSelected, and
     * onCreateOptionsMenu adds no select-all item.
     */
    public boolean selectOnePhotoMode;
    /**
     * Registered in initContent. registerForActivityResult must run before the activity reaches
     * STARTED, so the registration can't be moved into a later callback.
     */
    public ActivityResultLauncher<Intent> pickerLauncher;
    /**
     * Set when the object is built, so the Google Photos picker analytics report time since the
     * activity was created, not since the picker was opened.
     */
    public long startTimeMillis = System.currentTimeMillis();

    /**
     * These observers and listeners are held in final fields so that onDestroy can remove the
     * exact instances it registered; observeForever registrations are never removed automatically.
     */
    public final AssetSelectionListener assetSelectionListener = new AssetSelectionListener();
    public final AssetDeselectListener assetDeselectListener = new AssetDeselectListener();
    // add the playlist change listener
    public final PlaylistChangeCallback playlistListener = new PlaylistChangeCallback();
    // add the selection callback
    public final SelectionCallback selectionCallback = new SelectionCallback();

    // fetchOptions
    public AssetImageLoader.LoadSettings fetchOptions = new AssetImageLoader.LoadSettings(null, false, true, false);
    /**
     * cancelAll is called in applyPhotoSource and onDestroy, so saves still pending for a previous
     * source don't finish against the new one.
     */
    public PlaylistFrameUpdater playlistUpdater = new PlaylistFrameUpdater();

    @AuraActivity.ProvidesTypes({AssetGridFragment.AssetListInterface.class, AssetGridViewHolder.AssetActionListener.class})
    public AddPhotosListener registrar = AddPhotosListener.newInstance();

    @AuraActivity.ProvidesTypes({PlaylistOverflowMenu.PlaylistOverflowInterface.class, PhotoSelectionPresenter.SelectionListener.class})
    public final PlaylistOverflowMenu.PlaylistOverflowHandler pickerController = PlaylistOverflowMenu.PlaylistOverflowHandler.create();
    /**
     * Created eagerly, but its view fields stay null until setup() runs in initContent. Any of its
     * methods that touch views must not be called before that.
     */
    @AuraActivity.ProvidesTypes(PhotoSourceList.Listener.class)
    public final PhotoSourcePresenter sourcePresenter = PhotoSourcePresenter.create();
    /**
     * Rebuilt each time onCreateOptionsMenu inflates the select-all item, so it is null in
     * single-pick mode and for sources that get no menu. onResult uses that null as a signal to do
     * nothing.
     */
    public SelectAllMenuView selectAllMenu;

    /**
     * This is the scanner entry view. It starts visible, and onCreateOptionsMenu hides it unless
     * no select-all item applies or the source is the scanned-photos playlist.
     */
    public View emptyView;

    /**
     * These static accessors let the nested static PhotoSourcePresenter and the inner listener
     * classes reach activity fields through an activity reference they pass in.
     */
    public static AddPhotosViewModel getViewModel(AddPhotosActivity activity) {
        return activity.viewModel;
    }

    public static ClientAnalytics getAnalytics(AddPhotosActivity activity) {
        return activity.analytics;
    }

    public static ClientData getClientData(AddPhotosActivity activity) {
        return activity.clientData;
    }

    public static ActivityResultLauncher getPickerLauncher(AddPhotosActivity activity) {
        return activity.pickerLauncher;
    }

    public static SelectionCallback getSelectionCallback(AddPhotosActivity activity) {
        return activity.selectionCallback;
    }

    /**
     * Returns true when it handled the back press itself. The order is: close the expanded "view
     * all" list, then the frame picker sheet, then let the system pop a back stack entry, and only
     * then warn about leaving with an unsaved selection.
     */
    public final boolean handleBackNavigation() {
        // first, let the source check if it is in the expanded state
        if (sourcePresenter.dismissPhotoSources()) {
            return true;
        }

        FramePicker framePicker = findViewById(R.id.asset_list_frame_picker);
        if(framePicker.isSheetExpanded()) {
            framePicker.dismiss(null);
            return true;
        } else {
            // Returning false lets super.onBackPressed pop the entry. The menu is invalidated
            // because onCreateOptionsMenu shows no items while the back stack is non-empty.
            if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
                invalidateOptionsMenu();
                return false;
            } else {
                // Returns true even when the warning dialog stays open, so the activity isn't
                // closed until the user chooses to leave.
                confirmLeaveSelection();
                return true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!handleBackNavigation()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean shouldShowBack() {
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the source extra is read again. The action and title of the new intent are ignored,
        // so selectOnePhotoMode keeps the value taken from the first intent.
        final MediaItem photoSource = intent.getParcelableExtra("EXTRA_PARCELABLE_PHOTO_SOURCE");
        if (photoSource != null) applyPhotoSource(photoSource);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // While a sheet such as the photo source list or the Google Photos fragment is on the back
        // stack, the menu stays empty. The check runs again after 100 ms and rebuilds the menu
        // only if the stack has emptied by then.
        if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
            MainThreadUtils.postDelayed(() -> invalidateMenuIfNoBackStack(), 100L);
            return true;
        }

        MediaItem photoSource = viewModel.getPhotoSource().getValue();
        Playlist playlist = (photoSource == null) ? null : photoSource.getPlaylist();
        Frame frame = (photoSource == null) ? null : photoSource.getFrame();

        // Hide empty-state view until we determine we have no menu
        emptyView.setVisibility(View.GONE);

        // Single-pick mode never shows the select-all item, and the empty view stays hidden as set
        // just above.
        if (selectOnePhotoMode) {
            return true;
        }

        if (playlist != null) {
            // A playlist whose name equals the scanned-photos string resource shows the scanner
            // entry view in place of a select-all item.
            if (playlist.getName() != null && playlist.getName().equals(getString(R.string.scanned_photos_playlist_name))) {
                emptyView.setVisibility(View.VISIBLE);
                return true;
            }


            getMenuInflater().inflate(R.menu.menu_add_photos_select_all, menu);

            // make sure titles and visibilities are appropriate
            MenuItem selectAll = menu.findItem(R.id.action_playlist_select);
            // The initial state reflects the presenter: AUTO_ADD when the playlist is already
            // selected as a whole, otherwise SELECT_ALL. onSelectAllPlaylistClick branches on this
            // state.
            selectAllMenu = new SelectAllMenuView(this);
            if (selectionManager.isPlaylistSelected(playlist)) {
                selectAllMenu.setState(SelectAllMenuView.SelectAllState.AUTO_ADD);
            } else {
                selectAllMenu.setState(SelectAllMenuView.SelectAllState.SELECT_ALL);
            }
            selectAll.setActionView(selectAllMenu);
            // Clicks on a custom action view don't reach onOptionsItemSelected on their own, so
            // the click is sent there explicitly with the owning menu item.
            selectAllMenu.setOnClickListener(v -> onPlaylistMenuClick(selectAll, v));
        } else if (photoSource != null && photoSource.isSelectable()) {
            // new single item source
            // make sure titles and visibilities are appropriate
            getMenuInflater().inflate(R.menu.menu_add_photos_select_all, menu);
            // Here no state is set, so the view keeps its default state. onOptionsItemSelected
            // then routes the click to onSelectAllMenuClick, because this source has neither a
            // playlist nor a frame.
            MenuItem selectAll = menu.findItem(R.id.action_playlist_select);
            selectAllMenu = new SelectAllMenuView(this);
            selectAll.setActionView(selectAllMenu);
            selectAllMenu.setOnClickListener(v -> onSingleSourceMenuClick(selectAll, v));
        } else if (frame != null && frame.isSharedAlbum()) {
            getMenuInflater().inflate(R.menu.menu_add_photos_select_all, menu);
            MenuItem selectAllFrame = menu.findItem(R.id.action_playlist_select);
            selectAllMenu = new SelectAllMenuView(this);

            // Same pattern as the playlist branch, but selection is checked per frame, and the
            // click ends up in onSelectAllFrameClick.
            if (selectionManager.isFrameSelected(frame)) {
                selectAllMenu.setState(SelectAllMenuView.SelectAllState.AUTO_ADD);
            } else {
                selectAllMenu.setState(SelectAllMenuView.SelectAllState.SELECT_ALL);
            }
            selectAllFrame.setActionView(selectAllMenu);
            selectAllMenu.setOnClickListener(v -> onSharedAlbumMenuClick(selectAllFrame, v));
        } else {
            // No select-all item applies, for example a source without a playlist that isn't
            // selectable, so the scanner entry view is shown instead.
            emptyView.setVisibility(View.VISIBLE);
        }
        return true; // always return true
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_playlist_select) {
            // The item is dispatched by what the current source holds: a playlist takes precedence
            // over a frame, and only when neither exists does the generic select-all toggle run,
            // which then falls through to super.
            MediaItem photoSource = viewModel.getPhotoSource().getValue();
            Playlist playlist = photoSource.getPlaylist();
            Frame frame = photoSource.getFrame();
            if (playlist != null) {
                onSelectAllPlaylistClick((SelectAllMenuView) item.getActionView(), playlist);
                return true;
            }
            if (frame != null) {
                onSelectAllFrameClick((SelectAllMenuView) item.getActionView());
                return true;
            }
            onSelectAllMenuClick((SelectAllMenuView) item.getActionView());
        } else if (item.getItemId() == android.R.id.home && handleBackNavigation()) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void onPlaylistMenuClick(MenuItem menuItem, View v) {
        onOptionsItemSelected(menuItem);
    }

    public final void onSingleSourceMenuClick(MenuItem menuItem, View v) {
        onOptionsItemSelected(menuItem);
    }

    public final void onSharedAlbumMenuClick(MenuItem menuItem, View v) {
        onOptionsItemSelected(menuItem);
    }

    /**
     * The action depends on the current state. SELECT_ALL opens the dialog with (false, true),
     * AUTO_ADD opens it with (true, true), and any other state, such as DESELECT, clears the
     * selection directly through resetSelectionState. Each path is tracked under the playlist's
     * key.
     */
    public final void onSelectAllPlaylistClick(SelectAllMenuView view, Playlist playlist) {
        Map<String, Object> props = new HashMap<>();
        props.put(ClientAnalytics.KEY_IDENTIFIER, PlaylistUtilsKt.getPlaylistKey(playlist));
        props.put(ClientAnalytics.KEY_STRING_SOURCE, "AddPhotos");

        if (SelectAllMenuView.SelectAllState.SELECT_ALL.equals(view.getCurrentState())) {
            analytics.track("PhotoPicker: SelectAll", props);
            RemoveAssetsDialog.newInstance(false, true).show(getSupportFragmentManager(), null);
        } else if (SelectAllMenuView.SelectAllState.AUTO_ADD.equals(view.getCurrentState())) {
            analytics.track("PhotoPicker: RemoveAutoClicked", props);
            RemoveAssetsDialog.newInstance(true, true).show(getSupportFragmentManager(), null);
        } else {
            // deslect all
            analytics.track("PhotoPicker: Deselect", props);
            resetSelectionState();
        }
    }

    /**
     * Mirrors the playlist handler, but passes false as the dialog's second argument and tracks
     * nothing. A state other than SELECT_ALL or AUTO_ADD only logs a warning.
     */
    public final void onSelectAllFrameClick(SelectAllMenuView view) {
        if (SelectAllMenuView.SelectAllState.SELECT_ALL.equals(view.getCurrentState())) {
            RemoveAssetsDialog.newInstance(false, false).show(getSupportFragmentManager(), null);
        } else if (SelectAllMenuView.SelectAllState.AUTO_ADD.equals(view.getCurrentState())) {
            RemoveAssetsDialog.newInstance(true, false).show(getSupportFragmentManager(), null);
        } else {
            AppLog.warn(TAG, "what goes here?");
        }
    }

    /**
     * Setting the filter and then refreshing makes the fragment reload through the loader with the
     * new asset id list. Calling refreshAssets without the filter would reload the old results.
     */
    public static void applySelectedAssets(final AssetLoader prepopulatedLoader, final List assetIds, final AssetListFragment assetListFragment) {
        prepopulatedLoader.setFilter(assetIds);
        assetListFragment.refreshAssets();
    }

    @Override
    public void onAssetSelected(AssetWrapper assetWrapper) {
        // Only single-pick mode returns at once. In multi-select mode the tap stays in the
        // selection presenter until a save.
        if (selectOnePhotoMode) {
            Intent data = new Intent();
            Bundle result = new Bundle();
            AssetUtil.putAssetWrapper(result, assetWrapper);
            data.putExtra("EXTRA_BUNDLE_ASSET", result);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onViewReady() {
        // Runs only for a playlist source whose menu still reads SELECT_ALL. In that case it turns
        // on auto-select, adds the playlist along with every item the grid has loaded, and moves
        // the menu to AUTO_ADD. If the tagged fragment isn't an AssetGridFragment, the playlist is
        // added with an empty list.
        MediaItem photoSource = viewModel.getPhotoSource().getValue();
        Playlist playlist = photoSource.getPlaylist();
        if (playlist != null && selectAllMenu != null && SelectAllMenuView.SelectAllState.SELECT_ALL.equals(selectAllMenu.getCurrentState())) {
            selectionManager.setAutoSelectAll(true);
            Fragment deprecated = getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_ASSETS");
            List allAssets = new ArrayList<>();
            if (deprecated instanceof AssetGridFragment) {
                AssetGridFragment downcast = (AssetGridFragment) deprecated;
                allAssets = downcast.getAssetAdapter().getAllItems();
            }
            selectionManager.addPlaylist(playlist, allAssets);
            selectAllMenu.setState(SelectAllMenuView.SelectAllState.AUTO_ADD);
        }
    }

    /**
     * Passes true to updateAssetSelection for every item the adapter holds and leaves the menu in
     * DESELECT, the counterpart of resetSelectionState, which passes false and returns to
     * SELECT_ALL. Auto-select-all is turned off first, so new items won't be added automatically.
     */
    public final void deselectAllAssets() {
        selectionManager.setAutoSelectAll(false);
        Fragment deprecated = getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_ASSETS");
        if (deprecated instanceof AssetGridFragment) {
            AssetGridFragment downcast = (AssetGridFragment) deprecated;
            AssetGridAdapter adapter = downcast.getAssetAdapter();
            final List deselected = adapter.getAllItems();
            selectionManager.updateAssetSelection(deselected, true);
            // Passing a non-null payload makes RecyclerView call the payload form of
            // onBindViewHolder for every row, so rows can update their check state without a full
            // rebind.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), new Object());
        }
        if (selectAllMenu != null) {
            selectAllMenu.setState(SelectAllMenuView.SelectAllState.DESELECT);
        }
    }

    /**
     * Unlike deselectAllAssets, this leaves the auto-select-all flag as it is and sets the menu
     * state with no null check on selectAllMenu.
     */
    public final void resetSelectionState() {
        Fragment deprecated = getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_ASSETS");
        if (deprecated instanceof AssetGridFragment) {
            AssetGridFragment downcast = (AssetGridFragment) deprecated;
            AssetGridAdapter adapter = downcast.getAssetAdapter();
            final List deselected = adapter.getAllItems();
            selectionManager.updateAssetSelection(deselected, false);
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), new Object());
        }
        selectAllMenu.setState(SelectAllMenuView.SelectAllState.SELECT_ALL);
    }

    @Override
    public void finish() {
        // overridePendingTransition must come right after finish so that it applies to this exit.
        // It is the reverse of the animation the start helpers pass in.
        super.finish();
        overridePendingTransition(2130772012, 2130772018);
    }

    public void showInfoDialog() {
        PhotoPickerInfoDialog infoDialog = new PhotoPickerInfoDialog();
        infoDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Registered on the client cache in initContent and removed in onDestroy. It reacts only when
     * the changed or removed playlist belongs to the source on screen, and then reruns
     * onFramesChanged to refresh auto-select, the overlay and the menu.
     */
    public class PlaylistChangeCallback extends PlaylistSubsetListener {

        public PlaylistChangeCallback() {
            super();
        }

        @Override
        public void onPlaylistUpdated(Playlist playlist, UUID uuid) {
            MediaItem photoSource = getViewModel(AddPhotosActivity.this).getPhotoSource().getValue();
            if (PhotoSourceUtil.containsPlaylist(photoSource, playlist)) {
                AddPhotosActivity.this.onFramesChanged();
            }
        }

        @Override
        public void onPlaylistRemoved(Playlist playlist, UUID uuid) {
            MediaItem photoSource = getViewModel(AddPhotosActivity.this).getPhotoSource().getValue();
            if (PhotoSourceUtil.containsPlaylist(photoSource, playlist)) {
                AddPhotosActivity.this.onFramesChanged();
            }
        }
    }

    /**
     * Observes ReviewVideoClipsViewModel.getAssetAdded with observeForever, so it also fires while
     * the activity is stopped. It marks the asset through setSelected(asset, false) and redraws
     * only that asset's grid row.
     */
    public class AssetSelectionListener implements Observer<AssetWrapper> {

        public AssetSelectionListener() {}

        @Override
        public void onChanged(AssetWrapper assetWrapper) {
            selectionManager.setSelected(assetWrapper, false);
            Fragment deprecated = getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_ASSETS");
            if (deprecated instanceof AssetGridFragment) {
                AssetGridFragment downcast = (AssetGridFragment) deprecated;
                RecyclerView.Adapter adapter = downcast.getAssetAdapter();
                if (adapter != null) {
                    // The row is found by the asset's representative asset, since that is what the
                    // grid indexes.
                    final int position = downcast.indexOfAsset(assetWrapper.getRepresentativeAsset());
                    adapter.notifyItemChanged(position, new Object());
                }
            }
        }
    }

    /**
     * The removal counterpart, also registered with observeForever in initContent. It drops the
     * asset from the presenter without redrawing the grid.
     */
    public class AssetDeselectListener implements Observer<DisplayableAsset> {

        public AssetDeselectListener() {}

        @Override
        public void onChanged(DisplayableAsset asset) {
            selectionManager.deselect(asset);
        }
    }

    /**
     * The flags select one of four cases. restored && selected removes the playlist selection, or,
     * if removePlaylist returns false, saves the playlist to the selected frames. !restored &&
     * !selected drops the playlist and clears the grid. !restored && selected refreshes only the
     * overlay. restored && !selected does nothing.
     */
    public void applyPlaylistSelection(final Playlist playlist, boolean selected, boolean restored, boolean reflectImmediately) {
        Map<String, Object> props = new HashMap<>();
        props.put(ClientAnalytics.KEY_IDENTIFIER, PlaylistUtilsKt.getPlaylistKey(playlist));
        props.put(ClientAnalytics.KEY_STRING_SOURCE, "AddPhotos");

        // we need to reflect the selected assets here
        if (restored && selected) {
            // When removePlaylist reports that a selection was removed, the grid is cleared only
            // if reflectImmediately is set, but onFramesChanged runs either way so the menu and
            // overlay follow.
            if (selectionManager.removePlaylist(playlist)) {
                if (reflectImmediately) {
                    deselectAllAssets();
                }
                onFramesChanged();
            } else {
                // restore to multi pick
                playlistUpdater.saveChanges(playlist, null, selectionManager.getSelectedFrameIds(), reflectImmediately, this, new ActivityReference(this));
                // Otherwise the playlist is saved through playlistUpdater, which reaches the
                // activity only through a WeakReference. With reflectImmediately, the loaded grid
                // items are also added to the playlist for the selected frame ids right away.
                if (reflectImmediately) {
                    // apply the selection immediately
                    Fragment deprecated = getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_ASSETS");
                    if (deprecated instanceof AssetGridFragment) {
                        AssetGridFragment downcast = (AssetGridFragment) deprecated;
                        AssetGridAdapter adapter = downcast.getAssetAdapter();
                        RemoveAssetsDialog.addAssetsToPlaylist(this, playlist, selectionManager.getSelectedFrameIds(), adapter.getAllItems());
                    }
                }
            }
        } else if (!restored) {
            // Example: a first-time answer of "don't auto-add" (restored false, selected false)
            // tracks DoNotApplyAuto, removes the playlist from the presenter and clears every
            // loaded row.
            if (!selected) {
                analytics.track("PhotoPicker: DoNotApplyAuto", props);
                // we just deselect the current selection
                selectionManager.removePlaylist(playlist);
                deselectAllAssets();
            } else {
                analytics.track("PhotoPicker: ApplyAutoAdd", props);
                MediaItem photosource = viewModel.getPhotoSource().getValue();
                sourcePresenter.updateOverlay(photosource, selectionManager);
            }
        }
    }

    public void applyFrameSelection(final Frame frame, boolean selected, boolean restored) {
        // The frame branches follow the same flags. restored && selected calls selectSharedAlbum
        // and removes the frame locally once the call succeeds. restored && !selected does
        // nothing. !restored && selected calls removeSharedAlbum and then adds the frame. Both
        // flags false only update local state.
        if(restored) {
            if(selected) {
                // add via api
                ClientAPI.getInstance().selectSharedAlbum(userSession.getCurrentUser().getId().toString(), frame.getId().toString(), new APIClient.ListCallback<EmptyModel>() {
                    @Override
                    public void handle(Frame responseFrame, List<EmptyModel> list) {
                        // Local state changes only inside the success callback, so a failed
                        // request leaves the presenter and overlay as they were and shows a short
                        // message.
                        selectionManager.removeFrame(frame);
                        sourcePresenter.updateOverlay(getViewModel(AddPhotosActivity.this).getPhotoSource().getValue(), selectionManager);
                    }

                    @Override
                    public void handleError(APIClient.APIException error) {
                        AppMessages.createMessage(getString(R.string.gift_show_on_frame_failed), getBaseContext(), null, AppMessages.MessageDuration.SHORT).show();
                    }
                }, null);
            }
        }
        else if(selected) {
            // remove via api
            ClientAPI.getInstance().removeSharedAlbum(userSession.getCurrentUser().getId().toString(), frame.getId().toString(), new APIClient.ListCallback<EmptyModel>() {
                @Override
                public void handle(Frame responseFrame, List<EmptyModel> list) {
                    // Adds the frame with an empty asset list, so it is selected as a whole with
                    // no individual assets.
                    selectionManager.addFrame(frame, new ArrayList<>());
                    sourcePresenter.updateOverlay(getViewModel(AddPhotosActivity.this).getPhotoSource().getValue(), selectionManager);
                }

                @Override
                public void handleError(APIClient.APIException error) {
                    AppMessages.createMessage(getString(R.string.gift_show_on_frame_failed), getBaseContext(), null, AppMessages.MessageDuration.SHORT).show();
                }
            }, null);
        }
        else {
            // Neither flag set: no server call is made. The frame is dropped from the presenter
            // and the grid is cleared as in the playlist case.
            selectionManager.removeFrame(frame);
            deselectAllAssets();
        }
    }

    public void onAssetsScrolled(boolean scrolled, int offset) {
        // The height passed on is that of the "view all" recycler in the photo-source presenter,
        // not that of the asset grid.
        int height = PhotoSourcePresenter.getRecyclerView(sourcePresenter).getHeight();
        viewModel.onListScrolled(scrolled, offset, height);
    }

    @Override
    public void onResult(boolean auto, boolean restore, boolean reflectImmediately) {
        // With no select-all menu there is nothing to answer for, so the flags are ignored. This
        // covers single-pick mode and sources without a select-all item.
        if (selectAllMenu == null) {
            return;
        }

        // use the currently selected item
        MediaItem item = viewModel.getPhotoSource().getValue();
        // The playlist branch and the frame branch are independent, so a source that returns both
        // a playlist and a frame gets both updates with the same flags.
        Playlist playlist = item.getPlaylist();
        if (playlist != null) {
            applyPlaylistSelection(playlist, auto, restore, reflectImmediately);
        }

        Frame frame = item.getFrame();
        if(frame != null) {
            applyFrameSelection(frame, auto, restore);
        }
    }


    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // setContentView must run before any findViewById below. The presenter's setup and every
        // lookup by view id depend on this layout.
        binding = ScannerReviewBinding.inflate(LayoutInflater.from(this));
        View root = binding.getRoot();
        setContentView(root);

        // All three view models come from this activity's ViewModelProvider, so they survive
        // configuration changes. The review and Google Photos models are shared with the fragments
        // and dialogs this activity opens.
        viewModel = new ViewModelProvider(this).get(AddPhotosViewModel.class);
        assetSelectionViewModel = new ViewModelProvider(this).get(ReviewVideoClipsViewModel.class);
        googlePhotosPickerViewModel = new ViewModelProvider(this).get(GooglePhotosPickerViewModel.class);
        // Registering the view model as a lifecycle observer lets it receive this activity's
        // lifecycle events.
        getLifecycle().addObserver(viewModel);

        boolean selectOnePhotoStateless = "ACTION_SELECT_ONE_PHOTO_STATELESS".equals(getIntent().getAction());
        // Example: "ACTION_SELECT_ONE_PHOTO_STATELESS" gives stateless = true and single-pick =
        // true; "ACTION_SELECT_ONE_PHOTO" gives false and true; "ACTION_DEFAULT" or no action
        // gives false and false.
        selectOnePhotoMode = "ACTION_SELECT_ONE_PHOTO".equals(getIntent().getAction()) || selectOnePhotoStateless;
        String analyticSource = getIntent().getStringExtra("EXTRA_STRING_ANALYTIC_SOURCE");

        User user = userSession.getCurrentUser();
        boolean isNewGiftingChecklist = user != null && user.hasAccess(User.Feature.NEW_GIFTING_CHECKLIST);
        String title = getIntent().getStringExtra("EXTRA_STRING_TITLE");
        TextView titleView = findViewById(com.rendania.client.R.id.title);
        // The text is set even when the view is hidden, so only visibility depends on the feature
        // flag and the blank check.
        titleView.setVisibility(isNewGiftingChecklist && title != null && !title.isBlank() ? View.VISIBLE : View.GONE);
        titleView.setText(title);

        // Each flow is turned into LiveData bound to this lifecycle, so the people bar, selection
        // state and loader filter update only while the activity is at least started.
        FlowLiveDataConversions.asLiveData(viewModel.getCanScanPeople()).observe(this, this::updateProgressVisibility);
        FlowLiveDataConversions.asLiveData(viewModel.getPeopleBarState()).observe(this, this::bindSelectionState);
        FlowLiveDataConversions.asLiveData(viewModel.getSelectedAssetIds()).observe(this, this::onAssetsChanged);

        registrar.attachActivity(this);
        sourcePresenter.setup(this, analyticSource);
        if (selectOnePhotoStateless) {
            // The stateless variant uses the three-argument constructor with null. Every other
            // mode uses the two-argument one.
            selectionManager = new PhotoSelectionPresenter(this, analyticSource, null);
        } else {
            selectionManager = new PhotoSelectionPresenter(this, analyticSource);
        }
        // The listener must be in place before updateOverlay and onFramesChanged below query the
        // presenter.
        selectionManager.setListener(this);
        // A clip chosen in the review reaches here, so the clips bar stops warning about it.
        AssetChanged.create(this, getLifecycle(), this);

        // With the gifting feature in single-pick mode, the status bar at the top is hidden, since
        // no multi-selection is collected.
        if (selectOnePhotoMode) {
            if (isNewGiftingChecklist) {
                View topBar = findViewById(R.id.add_photo_status_layout);
                topBar.setVisibility(View.GONE);
            }
        }

        Source source = sourceRepository.getGoogleSource();
        GoogleAccessToken token = clientData.getSyncManager().getGoogleAccessToken();
        // The token is fetched again only when a Google source exists and the token is missing or
        // expired. The request is fired here and not awaited.
        if(source != null && (token == null || token.isExpired())) {
            analytics.track(new AEvent.GooglePhotos.AddPhotosAccessTokenRefresh());
            clientData.fetchGoogleAccessToken(new ClientData.RequestOptions(this));
        }

        MediaItem photoSource = getIntent().getParcelableExtra("EXTRA_PARCELABLE_PHOTO_SOURCE");
        // The extra may be null. The view model decides what source to use in that case, which is
        // why the code below reads the source back from the view model instead of from the intent.
        viewModel.initPhotoSource(photoSource);

        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onGooglePhotosResult);

        // begin to apply the source to avoid futher delay, we will re-apply the source
        final MediaItem currentSource = viewModel.getPhotoSource().getValue();
        // The presenter's view state is applied to the source now, before the grid loads.
        // Permissions are shown without animation because this is the first layout.
        sourcePresenter.shareVisibility(currentSource);
        sourcePresenter.updateOverlay(currentSource, selectionManager);
        sourcePresenter.updatePermissions(this, currentSource, false);

        // explictly add the frame to the selection
        if(currentSource instanceof FrameSource) {
            // For a frame source, the frame's representative asset becomes a pre-added selection.
            // If there is no frame or no representative asset, an empty list is still set.
            FrameSource psource = (FrameSource) currentSource;
            List<AssetWrapper> assets = new ArrayList<AssetWrapper>();
            Frame frame = psource.getFrame();
            if(frame != null) {
                DisplayableAsset previewAsset = frame.getRepresentativeAsset();
                if(previewAsset != null) {
                    assets.add(new AssetWrapper(previewAsset));
                }
            }

            selectionManager.setPreAddedAssets(assets);
        }

        // set up the common toolbar
        Toolbar toolbar = findViewById(R.id.add_photos_toolbar);
        setSupportActionBar(toolbar);
        setHomeEnabled(true);

        new PrefetchHelper(this);

        // currentSource must not be null here, since its title and loader are read. Saved grid state is
        // restored only on this first load.
        showAssetList(new AssetLoadConfig(currentSource.getTitle(), currentSource.getAssetFetcher(), fetchOptions, currentSource.getLoadOptions(), true, sourceCache.getSavedState()));
        // onFramesChanged runs after the grid fragment is requested, so the auto-select flag and
        // menu reflect this source from the start.
        updateTitleView();
        onFramesChanged();
        clientData.getClientCache().addListener(playlistListener);
        // observeForever keeps these observers active regardless of lifecycle, so onDestroy must
        // remove both.
        assetSelectionViewModel.getAssetAdded().observeForever(assetSelectionListener);
        assetSelectionViewModel.getAssetRemoved().observeForever(assetDeselectListener);
        FlowLiveDataConversions.asLiveData(googlePhotosPickerViewModel.getState()).observe(this, this::onSelectorStateChanged);
        analytics.track("PhotoPicker: View");

        // find and set up the empty view state actions
        emptyView = findViewById(R.id.scanner);
        // Starts visible and clickable. onCreateOptionsMenu hides it again unless no select-all
        // item applies.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setOnClickListener(this::onScanClicked);
        requestMediaPermissions();
    }

    public final void onScanClicked(View view) {
        launchScanner();
    }

    public final void requestMediaPermissions() {
        // Runs only when the view model reports limited media access for the current permissions.
        // Otherwise no prompt is registered.
        if(!viewModel.hasLimitedMediaAccess(new PermissionStore(this))) return;

        // The start time is captured here so the result callback can measure how long the prompt
        // took.
        long startMs = System.currentTimeMillis();

        permissionPrompt.register(this);
        permissionPrompt.getResults().observe(this, s -> onAccessMediaLocationResult(startMs, s));
        // buildViewModel may return null, and then no request is made even though the results
        // observer is already attached.
        PermissionUIViewModel permissionUi = permissionPrompt.buildViewModel(PermissionPrompt.MediaLocationPrompt.Companion.getInstance(), new AContext.AddPhotos(), true);
        if (permissionUi != null) {
            permissionPrompt.request(permissionUi, Boolean.FALSE);
        }
    }

    public final void onAccessMediaLocationResult(long startMs, PermissionPromptResult state) {
        boolean granted = state == PermissionPromptResult.Granted;

        // The show-dialog event is tracked only when more than 1000 ms passed between request and
        // result. A faster result is not counted as a shown dialog.
        if (System.currentTimeMillis() - startMs > TimeUnit.SECONDS.toMillis(1L)) {
            analytics.track(new AEvent.Background.AccessMediaLocationShowDialog());
        }

        // Removing the "last_full_scan" key applies only on Granted. Any other result leaves the
        // stored scan time unchanged.
        if (granted) {
            // Remove the known scan time -- which will lead to a "full scan"
            AppPrefs.getPrefs(this).edit().remove("last_full_scan").apply();
        }
    }

    public final void launchScanner() {
        // Only analytics and navigation happen here. The scanner is a separate activity and this
        // picker stays on the stack underneath.
        analytics.track(AEvent.PhotoPicker.ScanPhotos.INSTANCE);
        // start the scanner flow activity
        Intent intent = ScannerFlowActivity.newIntent(this);
        AuraActivity.startActivityAnimated(this, intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The grid's scroll info is stored in sourceCache, and initContent reads it back through
        // getSavedState on the next creation. If the tagged fragment isn't an AssetGridFragment,
        // null is saved.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_ASSETS");

        if (fragment instanceof AssetGridFragment) {
            AssetGridFragment downcast = (AssetGridFragment) fragment;
            sourceCache.saveState(downcast.createScrollInfo());
        } else {
            sourceCache.saveState(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending playlist saves are cancelled and the presenter's listener is cleared first, so
        // no callback reaches a destroyed activity.
        playlistUpdater.cancelAll();
        if (selectionManager != null) {
            selectionManager.setListener(null);
        }
        // leaving is set only by finishWithSelection, so "PhotoPicker: Leave" is tracked for every
        // exit that didn't save, including the leave-warning path and single-pick returns.
        if (!leaving) {
            analytics.track("PhotoPicker: Leave");
        }
        // Unregister the observers
        if (assetSelectionViewModel != null) {
            // These two observers were added with observeForever, so without this removal they
            // would keep the activity reachable from the view model.
            assetSelectionViewModel.getAssetAdded().removeObserver(assetSelectionListener);
            assetSelectionViewModel.getAssetRemoved().removeObserver(assetDeselectListener);
        }
        if (playlistListener != null) {
            // unregister the cache observers
            clientData.getClientCache().removeListener(playlistListener);
        }
    }

    /**
     * Sends two events with overlapping counts: "Save" for totals and "BulkSelect" split into
     * videos and photos, plus the number of frames the user owns. The source is "" when no photo
     * source is set.
     */
    public final void trackSaveEvents(final Collection<Frame> frames, final Collection<AssetWrapper> assets, final Collection<Playlist> playlists, final Collection<AssetWrapper> videos, final Collection<AssetWrapper> photos) {
        // Report analytics
        MediaItem item = viewModel.getPhotoSource().getValue();
        final String source = item == null ? "" : item.getAnalyticType();

        analytics.track("PhotoPicker: Save", new HashMap<String, Object>() {{
            put("frame_count", frames.size());
            put(ClientAnalytics.KEY_INT_ASSET_COUNT, assets.size());
            put(ClientAnalytics.KEY_INT_ALBUM_COUNT, playlists.size());
            put(ClientAnalytics.KEY_PHOTO_SOURCE, source);
        }});

        analytics.track("PhotoPicker: BulkSelect", new HashMap<String, Object>() {{
            put("frame_count", frames.size());
            put(ClientAnalytics.KEY_INT_VIDEO_ASSET_COUNT, videos.size());
            put(ClientAnalytics.KEY_INT_PHOTO_ASSET_COUNT, photos.size());
            put(ClientAnalytics.KEY_INT_ASSET_ADDED_COUNT, assets.size());
            put(ClientAnalytics.KEY_INT_ALBUM_COUNT, playlists.size());
            put("total_frame_count", AddPhotosActivity.this.frameRepository.getFrames().size());
            put(ClientAnalytics.KEY_PHOTO_SOURCE, source);
        }});
    }

    /**
     * The assets are split by isVideo into videos and photos, keeping their order. Example: three
     * photos and one video longer than the clip limit, not forced, go to review; the same input
     * with forceSkipReview saves at once and finishes with RESULT_OK.
     */
    public final void finishWithSelection(final Collection<Frame> frames, final Collection<AssetWrapper> assets, final Collection<Playlist> playlists, boolean forceSkipReview, String source) {
        Collection<AssetWrapper> videos = filterVideoAssets(assets);
        final Collection<AssetWrapper> photos = new ArrayList<>();
        for (AssetWrapper wrapper : assets) {
            if (!wrapper.getRepresentativeAsset().isVideo()) {
                photos.add(wrapper);
            }
        }

        // Review is skipped when forced, so the retry from the dialog's skip action can't reopen
        // the same dialog.
        if (this.needsReview(frames, videos) && !forceSkipReview) {
            // This will store all the changes we're going to apply back on the viewModel
            prepareReviewSession(frames, playlists, videos);

            // launch the review fragment to give the users a chance to review the videos
            ReviewVideoDialog fragment = new ReviewVideoDialog(true);
            // Skipping reruns this method with forceSkipReview set to true and the same
            // collections and source.
            fragment.setOnSkipReview(() -> retryWithCollections(frames, assets, playlists, source));
            fragment.show(getSupportFragmentManager(), "FRAGMENT_TAG_REVIEW_VIDEO");
        } else {
            // Set before finish so onDestroy does not also report a "Leave".
            leaving = true;

            trackSaveEvents(frames, assets, playlists, videos, photos);
            clientData.recordRecentSelections(this, frames, assets, playlists, source);
            // Recent selections are recorded before the selection is applied. Both use the
            // complete asset list, photos and videos together.
            clientData.applySelection(this, frames, assets);

            setResult(Activity.RESULT_OK, new Intent());
            // The broadcast carries the photo, playlist and video counts in that order, which
            // differs from the argument order of trackSaveEvents.
            IntentUtil.broadcastIntValues(this, photos.size(), playlists.size(), videos.size());
            finish();
        }
    }

    /**
     * Used only as the skip action of the review dialog. Forcing the skip is what ends the review
     * loop.
     */
    public final void retryWithCollections(final Collection<Frame> frames, final Collection<AssetWrapper> assets, final Collection<Playlist> playlists, String source) {
        finishWithSelection(frames, assets, playlists, true, source);
    }

    @Override
    public void onConfirmSelection(final Collection<Frame> frames, final Collection<AssetWrapper> assets, final Collection<Playlist> playlists, boolean forceSkipReview) {
        MediaItem item = viewModel.getPhotoSource().getValue();
        final String source = item == null ? "" : item.getAnalyticType();
        finishWithSelection(frames, assets, playlists, forceSkipReview, source);
    }

    @Override
    public void onSaveSelection(final Collection<Frame> frames, final Collection<Playlist> playlists, final Collection<AssetWrapper> assets) {
        // Begin the review process
        analytics.track("PhotoPicker: ReviewClips");
        Collection<AssetWrapper> videos = filterVideoAssets(assets);

        if (needsReview(frames, videos)) {
            // If we need a review
            // Prepare a review session
            prepareReviewSession(frames, playlists, videos);

            ReviewVideoDialog fragment = new ReviewVideoDialog(false);
            fragment.show(getSupportFragmentManager(), "FRAGMENT_TAG_REVIEW_VIDEO");
        } else if (!videos.isEmpty()) {
            // If we don't need a review and there are videos
            // Prepare a review session
            prepareReviewSession(frames, playlists, videos);

            ReviewVideoActivity.startReview(this);
        }
    }

    /**
     * Returns true only when there is at least one video and either some clip is strictly longer
     * than MAX_VIDEO_CLIP_DURATION_SECONDS or some selected frame fails
     * FrameUtil.supportsLongVideos. A clip exactly at the limit doesn't count.
     */
    public final boolean needsReview(Collection<Frame> frames, Collection<AssetWrapper> videos) {
        if (videos.isEmpty()) {
            return false;
        }

        // Are there any videos over the maximum clip duration
        Collection<AssetWrapper> permittedClips = new ArrayList<>();
        Collection<Frame> permittedFrames = new ArrayList<>();
        for (AssetWrapper video : videos) {
            if (video.getRepresentativeAsset().getVideoDurationSeconds() > LocalAsset.MAX_VIDEO_CLIP_DURATION_SECONDS) {
                permittedClips.add(video);
            }
        }

        // Are there any frames selected that can't handle videos of any length
        for (Frame frame : frames) {
            if (!FrameUtil.supportsLongVideos(frame)) {
                permittedFrames.add(frame);
            }
        }

        // Example: one video within the limit and two frames that both support long videos leave
        // both lists empty, so the result is false. One unsupported frame alone makes it true.
        return permittedFrames.size() > 0 || permittedClips.size() > 0;
    }

    /**
     * Keeps input order and the original wrapper instances. It returns a new list, so callers can
     * change it without affecting the input.
     */
    public final Collection<AssetWrapper> filterVideoAssets(final Collection<AssetWrapper> assets) {
        Collection<AssetWrapper> videos = new ArrayList<>();
        for (AssetWrapper wrapper : assets) {
            if (wrapper.getRepresentativeAsset().isVideo()) {
                videos.add(wrapper);
            }
        }
        return videos;
    }

    /**
     * Must run before the review dialog or activity opens, since the review reads its clips,
     * frames and playlists from this view model. Clips and frames are copied into new lists, while
     * playlists are passed as they are.
     */
    public final void prepareReviewSession(final Collection<Frame> frames, final Collection<Playlist> playlists, final Collection<AssetWrapper> assets) {
        assetSelectionViewModel.setEditing(true);
        assetSelectionViewModel.setCurrentClip(null);
        assetSelectionViewModel.setClips(new ArrayList<AssetWrapper>(assets));
        assetSelectionViewModel.setFrames(new ArrayList<Frame>(frames));
        assetSelectionViewModel.setPlaylists(playlists);
    }

    /**
     * Only tracks the cancel. The AlertDialog button dismisses the dialog itself, so the user
     * stays on the picker.
     */
    public static void onSelectionWarningCancel(HashMap<String, Object> props, DialogInterface dialog, int id) {
        // Cancel leave
        ClientAnalytics.getInstance().track("AssetList: SelectionWarningCancelClicked", props);
    }

    public final void confirmLeaveSelection() {
        // With nothing selected the activity finishes right away. Otherwise a warning dialog shows
        // the selection count and source tag, and only its positive button leaves.
        if (selectionManager.getSelectionCount() == 0) {
            finish();
        } else {
            final HashMap<String, Object> props = new HashMap<>();
            props.put(ClientAnalytics.KEY_INT_ASSET_COUNT, selectionManager.getSelectionCount());
            props.put(ClientAnalytics.KEY_STRING_SOURCE, PhotoSourcePresenter.getSourceTag(sourcePresenter));

            ClientAnalytics.getInstance().track("AssetList: SelectionWarningShown", props);

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog);

            builder.setTitle(2131951978)
                    .setMessage(2131951975)
                    .setPositiveButton(2131951977, (dialog, which) -> onSelectionWarningLeave(props, dialog, which))
                    .setNegativeButton(2131951976, (dialog, which) -> onSelectionWarningCancel(props, dialog, which)).show();
        }
    }

    /**
     * Lets PlaylistOverflowMenu code reach the activity without keeping it alive. getActivity
     * returns null once the activity has been collected.
     */
    public static class ActivityReference extends PlaylistOverflowMenu.ActivityProvider {
        public WeakReference<AuraActivity> e;

        public ActivityReference(AuraActivity activity) {
            e = new WeakReference<AuraActivity>(activity);
        }

        @Override
        public AuraActivity getActivity() {
            return e.get();
        }
    }

    /**
     * The GooglePhotosPickerReviewFragment is kept only while the state is selecting. If no fragment
     * carries the tag, a new one is created; if the tagged one isDetached(), that one is reused.
     * When not selecting, an attached one is taken down.
     */
    public final void onSelectorStateChanged(GooglePhotosPickerState state) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_SELECTOR_DIALOG_FRAGMENT");
        if (state.isSelecting()) {
            if (fragment == null) {
                // The picker review fragment goes on the back stack, so onCreateOptionsMenu
                // empties the menu and back closes it like the other sheets.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.full_container, new GooglePhotosPickerReviewFragment(), "FRAGMENT_TAG_SELECTOR_DIALOG_FRAGMENT")
                        .addToBackStack(null)
                        .commit();
            } else if (fragment.isDetached()) {
                getSupportFragmentManager().beginTransaction()
                        .attach(fragment)
                        .commit();
            }
        } else {
            if (fragment != null && !fragment.isDetached()) {
                getSupportFragmentManager().beginTransaction()
                        .detach(fragment)
                        .commit();
            }
        }

        // The loading dialog is shown only while loading and not selecting. It can't be cancelled,
        // and the tag lookup prevents a second copy. In every other state any dialog under that
        // tag is dismissed.
        Fragment normalFragment = getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_LOADING_DIALOG_FRAGMENT");
        if (state.isLoading() && !state.isSelecting()) {
            if (normalFragment == null) {
                androidx.fragment.app.DialogFragment loadingDialog = new GooglePhotosLoadingDialog();
                loadingDialog.setCancelable(false);
                loadingDialog.show(getSupportFragmentManager(), "FRAGMENT_TAG_LOADING_DIALOG_FRAGMENT");
            }
        } else {
            if (normalFragment instanceof androidx.fragment.app.DialogFragment) {
                ((androidx.fragment.app.DialogFragment) normalFragment).dismiss();
            }
        }

        // Only a state that is done and neither selecting nor loading ends the picker. Example:
        // done = true with loading = true returns here, and the save waits for a later state.
        if (!state.isDone() || state.isSelecting() || state.isLoading()) {
            return;
        }

        List<AssetWrapper> wrappers = new ArrayList<>();
        for (DisplayableAsset asset : googlePhotosPickerViewModel.getSelectedAssets()) {
            wrappers.add(new AssetWrapper(asset));
        }
        // Picker results save with no playlists and with review skipped, under the Google Photos
        // picker analytics source.
        finishWithSelection(googlePhotosPickerViewModel.getSelectedFrames(), wrappers, new ArrayList<>(), true, ClientAnalytics.VALUE_BULK_SELECT_SOURCE_GOOGLE_PHOTOS_PICKER);
    }

    public final List<Uri> extractUris(Intent data) {
        // A multi-item result carries its items in ClipData; a single item comes through getData.
        // ClipData is checked first.
        ClipData clipData = data.getClipData();
        final List<Uri> result = new ArrayList<>();
        // The LinkedHashSet drops repeated URIs and keeps the first-seen order. Example: items a,
        // b, a give [a, b]. With no clip data and no data URI, the list is empty.
        final Set<Uri> uris = new LinkedHashSet<>();

        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                uris.add(uri);
            }
        } else {
            Uri uri = data.getData();
            if (uri != null) {
                uris.add(uri);
            }
        }

        result.addAll(uris);

        return result;
    }

    public final void onGooglePhotosResult(final ActivityResult result) {
        // A result counts only when the result code is RESULT_OK and data is present. A cancel, or
        // OK without data, is tracked as NothingSelected with the time since activity creation.
        boolean resultWithData = result.getResultCode() == Activity.RESULT_OK && result.getData() != null;

        if (!resultWithData) {
            AddPhotosActivity.this.analytics.track(new AEvent.GooglePhotosPicker.NothingSelected(System.currentTimeMillis() - this.startTimeMillis));
            return;
        }

        // The frames selected in this activity at return time go along with the URIs. The picker
        // view model's state is what onSelectorStateChanged observes.
        List<Frame> selectedFrames = selectionManager.getSelectedFrameList();

        final List<Uri> uris = extractUris(result.getData());
        final int selectedItemCount = uris.size();

        AddPhotosActivity.this.analytics.track(new AEvent.GooglePhotosPicker.AssetsSelected(System.currentTimeMillis() - this.startTimeMillis, selectedItemCount, selectedFrames.size()));
        googlePhotosPickerViewModel.addUris(uris, selectionManager.getSelectedFrameList());
    }

    public final void updateProgressVisibility(Boolean visible) {
        // The compose host that holds the people search bar follows the view model's can-scan
        // flag. The education dialog can appear each time this fires with true while
        // shouldShowEducation allows it.
        binding.composeHost.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible && shouldShowEducation()) {
            showEducationDialog(Boolean.FALSE);
        }
    }

    public final kotlin.Unit onPeopleBarExpanded(AddPhotosViewModel.PeopleBarUIState state) {
        // When the bar is already expanded, or there are no people to show, the tap opens the
        // education dialog instead of expanding.
        if (state.isExpanded() || state.getPeople().isEmpty()) {
            showEducationDialog(Boolean.TRUE);
        } else {
            viewModel.expandPeopleBar();
            analytics.track(new AEvent.PeopleSearch.BarExpanded());
        }
        return null;
    }

    public final kotlin.Unit onPersonSelected(Person person) {
        AEvent.PeopleSearch.BarSelectionChanged.Action where;
        // The event records SELECT when togglePerson returns true and DESELECT otherwise. The
        // selected-people count is read from the bar state after the toggle.
        if (viewModel.togglePerson(person)) {
            where = AEvent.PeopleSearch.BarSelectionChanged.Action.SELECT;
        } else {
            where = AEvent.PeopleSearch.BarSelectionChanged.Action.DESELECT;
        }

        AddPhotosViewModel.PeopleBarUIState state = viewModel.getPeopleBarState().getValue();
        analytics.track(new AEvent.PeopleSearch.BarSelectionChanged(where, state.getSelectedPeople().size()));
        return null;
    }

    public final kotlin.Unit onPeopleBarClear() {
        // Clears the people selection and then reports the count read back from the bar state.
        viewModel.clearSelection();
        AddPhotosViewModel.PeopleBarUIState state = viewModel.getPeopleBarState().getValue();
        analytics.track(new AEvent.PeopleSearch.BarSelectionChanged(AEvent.PeopleSearch.BarSelectionChanged.Action.CLEAR, state.getSelectedPeople().size()));
        return null;
    }

    public final boolean shouldShowEducation() {
        return PeopleSearchEducation.shouldShow(AppPrefs.getPrefs(this), this.permissionHelper, userSession.getCurrentUser());
    }

    public final void showEducationDialog(Boolean forPeopleTab) {
        // Pressing OK reports true. Back or tapping outside fires the cancel listener and reports
        // false. Both paths mark the education as shown.
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(com.rendania.client.R.string.settings_item_people_search)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onEducationDismissed(true))
                .setOnCancelListener(dialog -> onEducationDismissed(false))
                .show();
        analytics.track(new AEvent.PeopleSearch.EducationShown(forPeopleTab.booleanValue()));
    }

    public final void onEducationDismissed(boolean isGranted) {
        // Mark the dialog as seen in general
        PeopleSearchEducation.markShown(AppPrefs.getPrefs(this));
        analytics.track(new AEvent.PeopleSearch.EducationDismissed(isGranted));
    }

    public final void onAssetsChanged(List assetIds) {
        // The loader filter is set to the observed asset id list, but only when the source has a
        // loader and the tagged fragment is an AssetListFragment. runOrDeferCallback lets the
        // fragment decide when the refresh may run.
        MediaItem photoSource = viewModel.getPhotoSource().getValue();
        AssetLoader loader = photoSource.getAssetFetcher();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_ASSETS");
        if (loader != null && fragment instanceof AssetListFragment) {
            AssetListFragment typedFragment = (AssetListFragment) fragment;
            typedFragment.runOrDeferCallback(() -> applySelectedAssets(loader, assetIds, typedFragment));
        }
    }

    @Override
    public void onComplete() {
        // The sync listener is registered here and then told the sync finished, so an empty grid
        // leaves its loading state without waiting for the next sync event.
        dataObserverHub.addListener(selectionCallback);
        selectionCallback.onSyncFinished();

        ImageServiceHelper.startImageSync(this);

        // The permission prompt fragment is removed by its tag once this callback runs. The
        // people-scan flag is refreshed afterwards.
        Fragment prompt = getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_PHOTO_PERMISSIONS");
        if (prompt != null) {
            getSupportFragmentManager().beginTransaction().remove(prompt).commit();
        }

        viewModel.updateCanScanPeople();
    }

    public final void onPhotoSourceTitleClick(View v) {
        sourcePresenter.showPhotoSources(this);
    }

    public final void updateTitleView() {
        // With the single-source extra, the tappable title is made INVISIBLE, keeping its space,
        // and the source name goes to the action bar. Otherwise the title shows the source name
        // and opens the source sheet when tapped.
        final boolean singlePhotoSource = getIntent().getBooleanExtra("EXTRA_BOOLEAN_SINGLE_PHOTO_SOURCE", false);

        PhotoSourceTitleView titleView = findViewById(R.id.photo_source_title_view);
        final MediaItem select = viewModel.getPhotoSource().getValue();

        if (titleView != null) {
            if (singlePhotoSource) {
                titleView.setVisibility(View.INVISIBLE);
                if (select != null && getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(select.getTitle());
                }
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setTitle(select.getTitle());
                titleView.setOnClickListener(v -> onPhotoSourceTitleClick(v));
            }
        }
    }

    public final void onSelectAllMenuClick(SelectAllMenuView selectAllMenuView) {
        // In SELECT_ALL this calls deselectAllAssets, which marks every loaded row and moves to
        // DESELECT; in any other state resetSelectionState returns to SELECT_ALL. The two calls
        // alternate.
        if (SelectAllMenuView.SelectAllState.SELECT_ALL.equals(selectAllMenuView.getCurrentState())) {
            deselectAllAssets();
        } else {
            // deselect all
            resetSelectionState();
        }
    }


    public final void bindSelectionState(AddPhotosViewModel.PeopleBarUIState state) {
        // The expand lambda captures this exact state object, so onPeopleBarExpanded decides from
        // the state current when the bar was last bound.
        PeopleSearchBarKt.setUpPeopleSearchBar(
                binding.composeHost,
                state.isScanning(),
                state.isExpanded(),
                state.getPeople(),
                state.getSelectedPeople(),
                () -> onPeopleBarExpanded(state),
                person -> onPersonSelected(person),
                () -> onPeopleBarClear()
        );
    }

    public final void invalidateMenuIfNoBackStack() {
        // Pairs with the delayed post in onCreateOptionsMenu: the menu is rebuilt only once the
        // back stack is empty.
        if(getSupportFragmentManager().getBackStackEntryCount() == 0) {
            invalidateOptionsMenu();
        }
    }

    public final void onSelectionWarningLeave(HashMap<String, Object> props, DialogInterface dialog, int id) {
        // Leaving through the warning dialog finishes without setting leaving, so onDestroy still
        // tracks "Leave".
        ClientAnalytics.getInstance().track("AssetList: SelectionWarningLeaveClicked", props);
        finish();
    }

    public final void applyPhotoSource(MediaItem photoSource) {
        // Pending playlist saves for the old source are cancelled before anything else changes.
        playlistUpdater.cancelAll();

        sourceCache.setSource(photoSource);
        viewModel.setPhotoSource(photoSource);
        AssetLoader loader = photoSource.getAssetFetcher();
        // The current selected-id filter is applied to the new loader before the fragment is
        // built, so the first load is already filtered.
        if(loader != null) {
            loader.setFilter((List) viewModel.getSelectedAssetIds().getValue());
        }
        // This config has no saved scroll state, unlike the one in initContent, so a newly picked
        // source starts at the top.
        showAssetList(new AssetLoadConfig(photoSource.getTitle(), loader, fetchOptions, photoSource.getLoadOptions(), true));
        onFramesChanged();

        updateTitleView();
    }

    /**
     * Static entry point used by PhotoSourcePresenter, which holds the activity only weakly.
     */
    public static void forwardPhotoSource(AddPhotosActivity activity, MediaItem source) {
        activity.applyPhotoSource(source);
    }

    public void showAssetList(AssetLoadConfig loadProvider) {
        PhotoPickerFragment assetListFragment;

        // A frame fetcher gets FrameAssetsFragment, which also needs the current user's id. Every
        // other loader gets the plain picker fragment.
        if (loadProvider.getLoader() instanceof FrameAssetFetcher) {
            assetListFragment = FrameAssetsFragment.newInstance(loadProvider, userSession.getCurrentUser().getId());
        } else {
            assetListFragment = PhotoPickerFragment.newInstance(loadProvider);
        }
        // replace keeps exactly one fragment under FRAGMENT_TAG_ASSETS and is not added to the
        // back stack, so back never returns to a previous source's grid.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, assetListFragment, "FRAGMENT_TAG_ASSETS")
                .commit();

    }

    /**
     * Registered with dataObserverHub in onComplete. The first progress or sync-start event
     * removes it from the hub, so later progress events don't keep re-running it.
     */
    public class SelectionCallback extends LocalAssetListener {

        public SelectionCallback() {}

        @Override
        public void onProgressChanged(Integer progress) {
            // break the listener callback so we don't get flooded
            AddPhotosActivity activity = AddPhotosActivity.this;
            activity.dataObserverHub.removeListener(getSelectionCallback(activity));
            Fragment deprecated = AddPhotosActivity.this.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_ASSETS");
            if (deprecated instanceof AssetGridFragment) {
                AssetGridFragment listFragment = (AssetGridFragment) deprecated;
                // Only an empty grid switches to the (false, true) loading state. A grid that
                // already has rows is left as it is.
                if (listFragment.getAssetCount() == 0) {
                    listFragment.setLoadingState(false, true);
                }
            }
        }

        @Override
        public void onSyncStarted() {
            this.onProgressChanged(null);
        }

        @Override
        public void onSyncFinished() {
            // After a sync, an empty grid is set to the (true, false) loading state. Grids with
            // rows are not touched.
            Fragment deprecated = AddPhotosActivity.this.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_ASSETS");
            if (deprecated instanceof AssetGridFragment) {
                AssetGridFragment listFragment = (AssetGridFragment) deprecated;
                if (listFragment.getAssetCount() == 0) {
                    listFragment.setLoadingState(true, false);
                }
            }
        }
    }

    @Override
    public void onGooglePhotosSourceCheck() {
        Source googlePhotosSource = null;
        // grab the Google Photos source if it exists
        List<Source> sources = sourceRepository.getSources();
        // The first source reporting isGooglePhotos is used, and any later ones are ignored.
        if (sources != null) {
            for (Source source : sources) {
                if (source.isGooglePhotos()) {
                    googlePhotosSource = source;
                    break;
                }
            }
        }
        // check if we have an active Google Photos Source
        if (googlePhotosSource != null && googlePhotosSource.isActive()) {
            // An active Google Photos source opens directly. A missing or inactive one starts the
            // connect flow.
            sourcePresenter.onPhotoSourceSelected(GooglePhotosPhotoSource.Companion.create(getResources()));
        } else {
            sourcePresenter.onConnectGooglePhotos();
        }
    }

    @Override
    public void onPhotoSourceSelectedAction() {
        // Redraws every grid row with a payload so check marks follow a selection change made
        // elsewhere.
        Fragment deprecated = getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_ASSETS");
        if (deprecated instanceof AssetGridFragment) {
            AssetGridFragment listFragment = (AssetGridFragment) deprecated;
            if (listFragment.getAssetAdapter() != null) {
                AssetGridAdapter adapter = listFragment.getAssetAdapter();
                adapter.notifyItemRangeChanged(0, adapter.getItemCount(), new Object());
            }
        }
    }

    @Override
    public void onAccountLinked(Account account, Source updatedSource) {
        analytics.track("HomeAddPhotosView: GooglePhotosSetupComplete");
        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the add-Google-Photos entry
        // itself is popped along with anything above it.
        getSupportFragmentManager().popBackStack("FRAGMENT_TAG_ADD_GOOGLE_PHOTOS", 1);
        // With a null updated source the sheet still closes, but no source is stored or selected.
        if (updatedSource != null) {
            sourceRepository.updateSource(updatedSource);
            AddPhotosActivity.this.sourcePresenter.onPhotoSourceSelected(GooglePhotosPhotoSource.Companion.create(getResources()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Image sync starts again on each resume, in addition to the start in onComplete.
        ImageServiceHelper.startImageSync(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        FramePicker picker = findViewById(R.id.asset_list_frame_picker);
        // The frame picker is attached again on each start, so the controller always works with
        // this activity's current view.
        pickerController.attach(picker, this);
    }

    @Override
    public void onFramesChanged() {
        MediaItem item = viewModel.getPhotoSource().getValue();
        // For a playlist source, auto-select mirrors whether the whole playlist is selected. Any
        // other source turns auto-select off. The menu is rebuilt in both cases.
        if (item != null && item.getPlaylist() != null) {
            Playlist playlist = item.getPlaylist();
            selectionManager.setAutoSelectAll(selectionManager.isPlaylistSelected(playlist));
            sourcePresenter.updateOverlay(item, selectionManager);
        } else {
            if(selectionManager != null) {
                selectionManager.setAutoSelectAll(false);
            }
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onRectChanged(DisplayableAsset asset, boolean wasRotated) {
        // A crop or rotation change to an asset is passed to the presenter so its stored copy of
        // the selected asset matches.
        selectionManager.onAssetUpdated(asset);
    }

    @Override
    public void onStateChanged() {
        // The selection changed: redraw the grid's rows so their check marks follow it.
        onPhotoSourceSelectedAction();
    }

    /**
     * Owns the photo-source sheet, the "view all" grid, the auto-add overlay and the share header.
     * It holds the activity only through a WeakReference, so each callback returns early once the
     * activity is gone. setup() must run before any method that touches views.
     */
    public static class PhotoSourcePresenter implements PhotoSourceList.Listener {
        public String subtitle;
        public View shareView;
        /**
         * Records whether the "view all" grid was open when a source was picked, so
         * showPhotoSources can reopen it along with the sheet.
         */
        public boolean wasExpanded;
        public View overlay;
        public PhotoSourceTitleView titleView;
        public RecyclerView recyclerView;
        public WeakReference<AddPhotosActivity> activityRef;
        public String sourceTag;
        /**
         * Taken from the source sheet when a source is picked and passed back in when the sheet is
         * next created, so its list reopens at the same scroll position.
         */
        public ViewUtil.ScrollInfo scrollInfo;
        public ClientAnalytics analytics;
        public ClientData clientData;

        public static PhotoSourcePresenter create() {
            return new PhotoSourcePresenter();
        }

        public static String getSourceTag(PhotoSourcePresenter presenter) {
            return presenter.sourceTag;
        }

        public static RecyclerView getRecyclerView(PhotoSourcePresenter presenter) {
            return presenter.recyclerView;
        }

        /**
         * Stores the activity's analytics and client data and caches the sheet's views. The "view
         * all" grid gets two columns with spacing and starts hidden until an adapter is shown.
         */
        public void setup(AddPhotosActivity activity, String analyticSource) {
            this.activityRef = new WeakReference<>(activity);
            this.sourceTag = analyticSource;
            this.analytics = getAnalytics(activity);
            this.clientData = getClientData(activity);

            titleView = activity.findViewById(R.id.photo_source_title_view);
            shareView = activity.findViewById(R.id.floating_header);
            overlay = activity.findViewById(R.id.add_photos_auto_add_overlay);
            recyclerView = activity.findViewById(R.id.view_all_recycler_view);
            // make the grid
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
            recyclerView.setVisibility(View.INVISIBLE);
            recyclerView.addItemDecoration(new SpacingItemDecoration(4));
        }

        /**
         * This is called to the view to display the recycler view
         */

        public final void showRecyclerView(AddPhotosActivity activity) {
            // shows the view animated
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setTitle(subtitle);
                titleView.setVisibility(View.INVISIBLE);
            }

            // The grid is first pushed down by its own height and then animated back to zero, so
            // it slides up into view.
            recyclerView.setTranslationY(recyclerView.getHeight());

            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.animate().translationY(0.0f);
        }

        public boolean dismissPhotoSources() {
            // Counts as expanded only when fully in place (translation zero) and visible. Example:
            // during the slide-in, translation is non-zero, so this returns false and back moves
            // on down the chain.
            if (recyclerView.getTranslationY() == 0.0f && recyclerView.getVisibility() == View.VISIBLE) {
                // The grid is hidden only when the slide-down ends. The title view and the action
                // bar title are restored right away.
                recyclerView.animate().translationY(recyclerView.getHeight()).withEndAction(() -> hideRecyclerView());
                titleView.setVisibility(View.VISIBLE);
                AddPhotosActivity activity = activityRef.get();
                if (activity != null && activity.getSupportActionBar() != null) {
                    // make sure the title is page title
                    activity.getSupportActionBar().setTitle(null);
                }
                return true;
            }
            return false;
        }

        public void updatePermissions(AuraActivity activity, MediaItem source, boolean animated) {
            PermissionStore store = new PermissionStore(activity);

            // two possible cases: local device, user-managed
            boolean managed = source instanceof LocalAssetSource || (source.getPlaylist() != null && PlaylistUtilsKt.isManagedByUser(source.getPlaylist()));
            // A prompt is needed only for local sources or user-managed playlists, and only when
            // the photo permission use case is missing and wasn't asked recently. Any other source
            // instead removes an existing prompt fragment.
            if (managed && store.isUseCaseMissing(PermissionPrompt.PhotoPrompt.Companion.getInstance()) && !store.getHasRecentlyAskedPermission(PermissionPrompt.PhotoPrompt.Companion.getInstance())) {
                // show prompt, and add listener
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction()
                        .add(R.id.photo_permission_fragment_container, PermissionsFragment.newInstance(true), "FRAGMENT_TAG_PHOTO_PERMISSIONS");
                if (animated) {
                    transaction.setCustomAnimations(R.anim.setup_sheet_up, 0, 0, R.anim.setup_sheet_down);
                }
                transaction.commit();
            } else {
                Fragment permissionsFragment = activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_PHOTO_PERMISSIONS");
                // The fragment is looked up now and removed 32 ms later through removeFragment.
                if (permissionsFragment != null) {
                    // schedule the fragment to be removed
                    MainThreadUtils.postDelayed(() -> {
                        removeFragment(activity, permissionsFragment);
                    }, 32L);
                }
            }
        }

        public static void removeFragment(AuraActivity activity, Fragment permissionsFragment) {
            activity.getSupportFragmentManager().beginTransaction().remove(permissionsFragment).commit();
        }

        public void updateOverlay(MediaItem source, PhotoSelectionPresenter selectionManager) {
            // A playlist takes precedence over a frame. The overlay is shown only when the
            // presenter reports that playlist or frame selected as a whole, and is hidden for any
            // other source.
            Playlist playlist = source.getPlaylist();
            Frame frame = source.getFrame();

            Runnable show = this::fadeInOverlay;
            Runnable hide = this::fadeOutOverlay;
            if (playlist != null) {
                if (selectionManager.isPlaylistSelected(playlist)) {
                    show.run();
                } else {
                    hide.run();
                }
            } else if(frame != null) {
                if(selectionManager.isFrameSelected(frame)) {
                    show.run();
                } else {
                    hide.run();
                }
            } else {
                hide.run();
            }
        }

        public void shareVisibility(MediaItem source) {
            // The header shows for local sources and any source with a playlist. INVISIBLE keeps
            // its layout space when hidden.
            boolean shareVisible = source instanceof LocalAssetSource || (source != null && source.getPlaylist() != null);
            if (!shareVisible) {
                shareView.setVisibility(View.INVISIBLE);
            } else {
                shareView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * This is called when the view should be collapsed.
         */

        public final void collapseRecyclerView() {
            // Same effect as hideRecyclerView. This one is the end action when a picked source
            // collapses the grid.
            recyclerView.setVisibility(View.INVISIBLE);
        }

        /**
         * This is called when the view should be collapsed.
         */

        public final void hideRecyclerView() {
            // End action of dismissPhotoSources' slide-down. The grid keeps its adapter and
            // translation for the next showing.
            recyclerView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onGooglePhotosPlaylistsSelected(List<? extends Playlist> playlists, String categoryName) {
            // Each "view all" handler returns early if the activity is gone, tracks
            // PHOTO_SOURCE_VIEW_ALL with its own type, and then slides in an adapter through
            // showAdapter.
            AddPhotosActivity activity = activityRef.get();
            if (activity == null) return;

            // Only show the expanded list view if we're using the grid view
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                analytics.track(ClientAnalytics.PHOTO_SOURCE_VIEW_ALL, new HashMap<String, Object>() {{
                    put(ClientAnalytics.KEY_STRING_SOURCE, sourceTag);
                    put(ClientAnalytics.KEY_TYPE, ClientAnalytics.VALUE_GOOGLE_PHOTOS_PLAYLIST);
                }});
                showAdapter(activity, categoryName, new GooglePhotosPlaylistAdapter((List) playlists, com.bumptech.glide.Glide.with(activity), this));
            }
        }

        /**
         * Used to trigger the collection fragment when the view all button is clicked
         */

        @Override
        public void onCollectionsSelected(List<? extends Playlist> playlists, String title) {
            AddPhotosActivity activity = activityRef.get();
            if (activity == null) return;

            analytics.track(ClientAnalytics.PHOTO_SOURCE_VIEW_ALL, new HashMap<String, Object>() {{
                put(ClientAnalytics.KEY_STRING_SOURCE, sourceTag);
                put(ClientAnalytics.KEY_TYPE, ClientAnalytics.VALUE_COLLECTION);
            }});
            // Collections and albums share playlistGridAdapter and differ only in the analytics
            // type they report.
            showAdapter(activity, title, playlistGridAdapter(activity, playlists));
        }

        @Override
        public void onAlbumsSelected(List<? extends Playlist> playlists, String title) {
            AddPhotosActivity activity = activityRef.get();
            if (activity == null) return;

            analytics.track(ClientAnalytics.PHOTO_SOURCE_VIEW_ALL, new HashMap<String, Object>() {{
                put(ClientAnalytics.KEY_STRING_SOURCE, sourceTag);
                put(ClientAnalytics.KEY_TYPE, ClientAnalytics.VALUE_ALBUM);
            }});
            showAdapter(activity, title, playlistGridAdapter(activity, playlists));
        }

        @Override
        public void onFramesSelected(List<? extends Frame> frames, String title) {
            AddPhotosActivity activity = activityRef.get();
            if (activity == null) return;

            analytics.track(ClientAnalytics.PHOTO_SOURCE_VIEW_ALL, new HashMap<String, Object>() {{
                put(ClientAnalytics.KEY_STRING_SOURCE, sourceTag);
                put(ClientAnalytics.KEY_TYPE, ClientAnalytics.VALUE_FRAME);
            }});
            // Frames use their own adapter, with this presenter as the listener.
            showAdapter(activity, title, new FrameGridAdapter(frames, com.bumptech.glide.Glide.with(activity), this));
        }

        @Override
        public void onPhotoSourceSelected(MediaItem pickSource) {
            AddPhotosActivity activity = activityRef.get();
            if (activity == null) return;

            // The sheet's scroll position is saved before the pop below removes the sheet.
            Fragment hasFragment = activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_PHOTO_SOURCE");
            if (hasFragment instanceof PhotoSourceFragment) {
                PhotoSourceFragment downcast = (PhotoSourceFragment) hasFragment;
                scrollInfo = downcast.getScrollInfo();
            } else {
                scrollInfo = null;
            }

            // Popping the top back stack entry closes the source sheet that was added in
            // showPhotoSources.
            activity.getSupportFragmentManager().popBackStack();

            // If the "view all" grid is open, it slides away, and wasExpanded remembers this so
            // reopening the sheet restores it.
            if (recyclerView.getTranslationY() == 0 && recyclerView.getVisibility() == View.VISIBLE) {
                recyclerView.animate().translationY(recyclerView.getHeight()).withEndAction(() -> collapseRecyclerView());
                wasExpanded = true;
                titleView.setVisibility(View.VISIBLE);

                if (activity.getSupportActionBar() != null) {
                    // make sure the title is page title
                    activity.getSupportActionBar().setTitle(null);
                }
            } else {
                wasExpanded = false;
            }

            // The presenter's views are updated for the new source before the activity loads it.
            // Permissions are animated here because the sheet is already on screen.
            shareVisibility(pickSource);
            updateOverlay(pickSource, activity.selectionManager);
            updatePermissions(activity, pickSource, true);
            // The activity swaps the grid through applyPhotoSource, and the title and analytics
            // follow afterwards.
            forwardPhotoSource(activity, pickSource);
            // set the title of the title view to the selected source
            titleView.setTitle(pickSource.getTitle());
            final String type = pickSource.getAnalyticType();
            analytics.track(ClientAnalytics.PHOTO_SOURCE_SELECTED, new HashMap<String, Object>() {{
                put(ClientAnalytics.KEY_STRING_SOURCE, sourceTag);
                put(ClientAnalytics.KEY_TYPE, type);
            }});
        }

        /**
         * Used to trigger the photo source fragment when the title is touched
         */

        public void showPhotoSources(AddPhotosActivity activity) {
            // Acts as a toggle. Any back stack entry is popped, whichever fragment it holds.
            // Otherwise the sheet is added under its own back stack name and the "view all" grid
            // is reopened if it was open when the last source was picked.
            if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                activity.getSupportFragmentManager().popBackStack();
                activity.invalidateOptionsMenu();
            } else {
                PhotoSourceFragment pickerFragment = PhotoSourceFragment.newInstance(false, false, scrollInfo, sourceTag);
                activity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.setup_sheet_up, 0, 0, R.anim.setup_sheet_down)
                        .add(R.id.photo_source_fragment_container, pickerFragment, "FRAGMENT_TAG_PHOTO_SOURCE")
                        .addToBackStack("FRAGMENT_TAG_PHOTO_SOURCE")
                        .commit();
                activity.invalidateOptionsMenu();
                if (wasExpanded) {
                    showRecyclerView(activity);
                }
            }
        }

        @Override
        public void onRefreshRequested() {
            AddPhotosActivity activity = activityRef.get();
            if (activity == null) return;
            // Asks client data to reload the source list through a RequestOptions built for this
            // activity.
            clientData.refreshSources(new ClientData.RequestOptions(activity));
        }

        @Override
        public void onPlaylistSelected(Playlist playlist) {
            AddPhotosActivity activity = activityRef.get();
            if (activity == null) return;
            // A playlist tap opens that playlist's overflow menu, with false as the third
            // argument.
            PlaylistOverflowMenu.show(playlist, activity, false);
        }

        @Override
        public void onLocalSelected() {
            // A new LocalAssetSource with a new device loader is built on every tap, and the title
            // comes from the grid's resources.
            String title = recyclerView.getResources().getString(R.string.device_photos);
            onPhotoSourceSelected(new LocalAssetSource(title, new DeviceAssetLoader()));
        }

        @Override
        public void onConnectGooglePhotos() {
            FragmentActivity activity = activityRef.get();
            if (activity == null) return;
            // This back stack name is the one onAccountLinked pops inclusively once the account is
            // linked.
            activity.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.setup_sheet_up, 0, 0, R.anim.setup_sheet_down)
                    .add(R.id.full_container, new AddGooglePhotosFragment(), "FRAGMENT_TAG_ADD_GOOGLE_PHOTOS")
                    .addToBackStack("FRAGMENT_TAG_ADD_GOOGLE_PHOTOS")
                    .commit();
        }

        @Override
        public void onOpenGooglePhotosPicker() {
            AddPhotosActivity activity = activityRef.get();
            if (activity == null) return;

            // A null intent means no picker could be resolved, so the Play Store page for the
            // Google Photos package opens instead. Both outcomes are tracked with a flag. A
            // launched picker returns through onGooglePhotosResult.
            Intent intent = IntentUtil.getPhotoPickerIntent(activity.getPackageManager());
            if (intent != null) {
                analytics.track(new AEvent.GooglePhotosPicker.AddClicked(true));
                getPickerLauncher(activity).launch(intent);
            } else {
                analytics.track(new AEvent.GooglePhotosPicker.AddClicked(false));
                IntentUtil.openPlayStorePage(activity, "com.google.android.apps.photos");
            }
        }

        /**
         * Tapping a playlist card or its menu opens the playlist's menu, as in the source list.
         */
        public final PlaylistGridAdapter playlistGridAdapter(AddPhotosActivity activity, List<? extends Playlist> playlists) {
            // The cast relies on setup() having installed a GridLayoutManager. A tap on a card and
            // a tap on its menu both lead to onPlaylistSelected.
            PlaylistGridAdapter adapter = new PlaylistGridAdapter(activity, activity.getLifecycle(), com.bumptech.glide.Glide.with(activity), (GridLayoutManager) recyclerView.getLayoutManager());
            adapter.setPlaylists(new ArrayList<Playlist>(playlists));
            adapter.setListener(new PlaylistGridAdapter.PlaylistActionListener() {
                @Override
                public void onPlaylistClick(Playlist playlist) {
                    onPlaylistSelected(playlist);
                }

                @Override
                public void onShowAllClick() {
                }

                @Override
                public void onPlaylistMenuClick(Playlist playlist) {
                    onPlaylistSelected(playlist);
                }
            });
            return adapter;
        }

        public final void showAdapter(AddPhotosActivity activity, String subtitle, RecyclerView.Adapter<?> adapter) {
            // The subtitle is kept so showRecyclerView can restore it as the action bar title when
            // the grid reopens.
            this.subtitle = subtitle;
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setTitle(subtitle);
                titleView.setVisibility(View.INVISIBLE);
            }
            // Moved off screen before being made visible, and the adapter is set before the
            // slide-in starts.
            recyclerView.setTranslationY(recyclerView.getHeight());
            recyclerView.setVisibility(View.VISIBLE);

            recyclerView.setAdapter(adapter);
            recyclerView.animate().translationY(0.0f);
        }

        public final void fadeInOverlay() {
            // Runs only when the overlay isn't visible yet. Alpha is reset to zero first so the
            // fade always starts from transparent.
            if (overlay.getVisibility() != View.VISIBLE) {
                overlay.setAlpha(0.0f);
                overlay.setVisibility(View.VISIBLE);
                overlay.animate().alpha(1.0f);
            }
        }

        public final void fadeOutOverlay() {
            // An overlay already GONE is left alone. Otherwise it fades to transparent and becomes
            // GONE when the animation ends, so it stops taking touches.
            if (overlay.getVisibility() != View.GONE) {
                overlay.animate().alpha(0.0f).withEndAction(() -> hideOverlay());
            }
        }

        public final void hideOverlay() {
            overlay.setVisibility(View.GONE);
        }
    }
}
