/*
 * Shows the assets of one blocked playlist in a grid and lets the user unblock it from the toolbar
 * menu. The playlist arrives as a serializable intent extra from start. initContent loads its
 * assets for the first frame into an AssetGridFragment. The selection and asset callbacks either
 * refuse or do nothing. Unblocking calls the API; on success it clears the blocked flag on the
 * matching folder, removes the playlist from the playlist store and closes the screen.
 */
package com.rendania.client.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.model.Folder;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.asset_list.AssetGridFragment;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.AssetDetailBridgeHelper;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Playlist;
import com.rendania.frame.util.APIClient;

import unnamed.AssetImageLoader;
import unnamed.AssetGridViewHolder;
import unnamed.PlaylistFetcher;
import unnamed.PlaylistUtilsKt;
import androidx.core.app.ActivityOptionsCompat;

public class BlockedPlaylistActivity extends AuraActivity implements AssetGridFragment.AssetListInterface, AssetGridViewHolder.AssetActionListener {
    public final String tag = getClass().getSimpleName();
    public Playlist playlist;

    public final void closeScreen() {
        finish();
    }

    private void unblockPlaylist() {
        // The loading dialog stays up until one of the callbacks below hides it.
        showLoading(getString(R.string.blocked_playlist_unblocking), false);
        ClientAPI.getInstance().unblockPlaylist(this.playlist, new ClientAPI.ApiCallback2<Playlist>(this) {
            @Override
            public void onSuccess(Playlist playlist) {
                BlockedPlaylistActivity.this.hideLoadingDialog();
                // The local folder is looked up by the playlist's key. When no folder matches,
                // only the playlist store is updated before the screen closes.
                Folder folder = ClientData.getInstance().getGoogleAccount().findFolderByIdentifier(BlockedPlaylistActivity.this, PlaylistUtilsKt.getPlaylistKey(BlockedPlaylistActivity.this.playlist));
                if (folder != null) {
                    folder.setIsBlocked(false);
                    ClientData.getInstance().getGoogleAccount().saveFolder(folder, BlockedPlaylistActivity.this);
                }
                ClientData.getInstance().getPlaylistStoreOf().removePlaylist(BlockedPlaylistActivity.this.playlist);
                BlockedPlaylistActivity.this.closeScreen();
            }

            @Override
            public void onFailure(APIClient.APIException apiException) {
                BlockedPlaylistActivity.this.hideLoadingDialog();
                AppMessages.showActivityMessage(BlockedPlaylistActivity.this.getString(R.string.gift_show_on_frame_failed), BlockedPlaylistActivity.this, AppMessages.MessageDuration.SHORT).show();
            }
        }, null);
    }

    public static void start(Activity activity, Playlist playlist) {
        Intent intent = new Intent(activity, BlockedPlaylistActivity.class);
        intent.putExtra("EXTRA_SERIALIZABLE_PLAYLIST", playlist);
        // SINGLE_TOP sends a repeated start to the existing instance when it is already on top,
        // instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(activity, 2130772017, 2130771992).toBundle());
    }

    @Override
    public void finish() {
        super.finish();
        // Exit animation pair for leaving this screen, matching the custom enter animation that
        // start uses.
        overridePendingTransition(2130772000, 2130772022);
    }

    @Override
    public boolean canSelectAsset(AssetWrapper assetWrapper) {
        // Selection is refused here and in selectAsset, and the remaining list callbacks do
        // nothing.
        return false;
    }

    @Override
    public void deselectAsset(AssetWrapper assetWrapper) {
    }

    @Override
    public void onListInactive() {
    }

    @Override
    public void onRecyclerReady(RecyclerView recyclerView) {
    }

    @Override
    public void onSelectionModeChanged(boolean selectionMode) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_blocked_playlist, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the unblock item is handled here; any other item, such as home, falls through to
        // the base class.
        if (menuItem.getItemId() == R.id.action_unblock) {
            unblockPlaylist();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void openAsset(AssetWrapper assetWrapper, ImageView imageView) {
    }

    @Override
    public void registerBridge(AssetDetailBridgeHelper.PagerHost pagerHost) {
    }

    @Override
    public void addAsset(AssetWrapper assetWrapper) {
    }

    @Override
    public void initContent(Bundle bundle) {
        setContentView(R.layout.activity_blocked_playlist);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The playlist extra set by start is required, because the next line reads it without a
        // null check.
        this.playlist = (Playlist) getIntent().getSerializableExtra("EXTRA_SERIALIZABLE_PLAYLIST");
        if (this.playlist.getName() != null) {
            getSupportActionBar().setTitle(this.playlist.getName());
        }
        // Uses the first frame from the frame manager, so at least one frame must exist.
        Frame frame = ClientData.getInstance().getFrameManager().getFrames().get(0);
        PlaylistFetcher playlistFetcher = new PlaylistFetcher(frame.getId(), this.playlist, this, true);
        AssetImageLoader.LoadSettings loadSettings = new AssetImageLoader.LoadSettings();
        loadSettings.setIgnoreAllRects(true);
        // Three columns. replace puts the grid into the container, swapping out any fragment
        // already there.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, AssetGridFragment.newInstance(playlistFetcher, 3, false, loadSettings)).commit();
    }

    public boolean isDetailScreen() {
        return true;
    }

    @Override
    public boolean selectAsset(AssetWrapper assetWrapper) {
        return false;
    }
}
