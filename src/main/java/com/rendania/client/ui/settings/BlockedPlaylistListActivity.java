/*
 * Shows the blocked playlists in a two-column grid, sorted by name, and keeps the grid in step
 * with the playlist store. initContent fills the adapter from the store's current list, registers
 * a BlockedPlaylistsObserver with the store and asks ClientData to refresh blocked playlists. Each
 * store callback sorts a list and hands it to submitPlaylists, which closes the screen once the
 * list is null or empty. Taps open a playlist's own screen or its overflow menu, and onDestroy
 * removes the store listener and the adapter's observer.
 */
package com.rendania.client.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.PlaylistListener;
import com.rendania.client.ui.AuraActivity;
import com.rendania.frame.model.Playlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.PlaylistGridAdapter;
import unnamed.PlaylistOverflowMenu;
import unnamed.PlaylistRegistry;

public class BlockedPlaylistListActivity extends AuraActivity implements PlaylistGridAdapter.PlaylistActionListener {
    public PlaylistGridAdapter adapter;
    public PlaylistListener playlistListener;

    @AuraActivity.ProvidesTypes({PlaylistOverflowMenu.PlaylistOverflowInterface.class})
    public final PlaylistOverflowMenu.PlaylistOverflowHandler playlistLoader = PlaylistOverflowMenu.PlaylistOverflowHandler.create();

    /**
     * Sorts in place with PlaylistNameComparator and returns the same list: the given one when
     * non-null, else the store's current list. Passing null therefore means re-reading the store,
     * which the changed and added callbacks rely on.
     */
    public final List<Playlist> sortPlaylists(List<Playlist> loadedPlaylists) {
        var playlists = loadedPlaylists != null ? loadedPlaylists : ClientData.getInstance().getPlaylistStoreOf().getPlaylists();
        Collections.sort(playlists, new PlaylistRegistry.PlaylistNameComparator());
        return playlists;
    }

    public final void submitPlaylists(List<Playlist> playlists) {
        // An empty result means nothing blocked is left, so the screen closes instead of showing
        // an empty grid; the adapter gets a copy, so later in-place sorts of the source list do
        // not touch it.
        if (playlists == null || playlists.isEmpty()) {
            finish();
            return;
        }
        adapter.setPlaylists(new ArrayList<>(playlists));
    }

    public static Intent createIntent(Context context) {
        var i = new Intent(context, BlockedPlaylistListActivity.class);
        // SINGLE_TOP reuses an instance already at the top of the task instead of stacking a
        // second one.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return i;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_blocked_playlist_list);

        Toolbar toolbar = findViewById(R.id.blocked_playlists_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ClientAnalytics.getInstance().track("BlockedFolderView");

        // The first content comes straight from the store; the refresh at the end delivers newer
        // data through the observer.
        List<Playlist> playlists = sortPlaylists(null);
        RecyclerView rv = findViewById(R.id.playlist_grid);
        // The same layout manager goes to both the adapter and the RecyclerView, giving two
        // columns.
        GridLayoutManager glm = new GridLayoutManager(this, 2);
        adapter = new PlaylistGridAdapter(this, getLifecycle(), com.bumptech.glide.Glide.with(this), glm);
        adapter.setPlaylists(new ArrayList<>(playlists));
        adapter.setListener(this);

        rv.setLayoutManager(glm);
        rv.setAdapter(adapter);

        playlistListener = new BlockedPlaylistsObserver();
        // Registered before the refresh request so the loaded result reaches the grid; onDestroy
        // removes it.
        ClientData.getInstance().getPlaylistStoreOf().addListener(playlistListener);

        ClientData.getInstance().refreshBlockedPlaylists(false, new ClientData.RequestOptions(this));
    }

    @Override
    public boolean shouldShowBack() {
        return true;
    }

    @Override
    public void onPlaylistMenuClick(Playlist playlist) {
        PlaylistOverflowMenu.show(playlist, this, true);
    }

    @Override
    public void onPlaylistClick(Playlist playlist) {
        BlockedPlaylistActivity.start(this, playlist);
    }

    @Override
    public void onShowAllClick() {
    }

    @Override
    public void onStart() {
        super.onStart();
        playlistLoader.attach(null, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that comes before initContent assigned these fields.
        if (playlistListener != null) {
            ClientData.getInstance().getPlaylistStoreOf().removeListener(playlistListener);
        }
        if (adapter != null) {
            adapter.unregisterObserver();
        }
    }

    public class BlockedPlaylistsObserver extends PlaylistListener {

        public BlockedPlaylistsObserver() {
        }

        @Override
        public void onPlaylistsLoaded(List<Playlist> loadedPlaylists) {
            submitPlaylists(sortPlaylists(loadedPlaylists));
        }

        @Override
        public void onPlaylistChanged(Playlist playlist) {
            submitPlaylists(sortPlaylists(null));
        }

        @Override
        public void onPlaylistAdded(Playlist playlist) {
            submitPlaylists(sortPlaylists(null));
        }
    }
}
