/*
 * Builds and keeps current a two-column grid of photo sources for an Android screen: frames, local
 * folders merged with playlists, face and dynamic playlists, and Google Photos playlists.
 * newInstance packs options into the arguments bundle, and onCreateView reads them, assembles a
 * PhotoSourceListViewModel, wraps it in PhotoSourceAdapter, starts refreshes and registers
 * listeners with the ClientData stores. Most store callbacks are posted to the main thread and
 * pass through the update methods into the view model, whose changes redraw the adapter through
 * refreshPhotos. Every listener registered by this class is removed in onDestroyView, and the host
 * listener lives from onAttach to onDetach.
 */
package unnamed;


import com.rendania.client.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.PlaylistListener;
import com.rendania.client.data.PlaylistSubsetListener;
import com.rendania.client.data.SourceListCallback;
import com.rendania.client.data.ThirdPartyAccountListener;
import com.rendania.client.model.Folder;
import com.rendania.client.model.GooglePhotosPlaylist;
import com.rendania.client.ui.UiUtils;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Playlist;
import com.rendania.frame.model.Source;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

public class PhotoSourceFragment extends ComponentFragment {

    /**
     * Null until onCreateView runs; updateSources and onPlaylistUpdated check it to tell whether
     * the view exists.
     */
    public PhotoSourceAdapter photoAdapter;
    /**
     * The view model holding the list data; photoAdapter reads from it, and it also serves as the
     * grid's span-size lookup.
     */
    public PhotoSourceListViewModel adapter;
    /**
     * Created only once a Google Photos source is found, replaced on each later source update, and
     * removed in onDestroyView.
     */
    public GooglePhotosSourceListener googlePhotosListener;
    public ScannedImageManager folderSource;
    public UserAccountRepo userManager;
    public String analyticSource;
    /**
     * Set in onAttach from the context and cleared in onDetach.
     */
    public PhotoSourceHost.Listener photoSourceInterface;

    public static PhotoSourceFragment newInstance(
            boolean supportFrames,
            boolean allowPlaylistManagement, ViewUtil.ScrollInfo scrollInfo, String analyticsSource) {
        PhotoSourceFragment photoSourceFragment = new PhotoSourceFragment();

        Bundle arguments = new Bundle();
        arguments.putBoolean("EXTRA_BOOLEAN_SUPPORTS_FRAMES", supportFrames);
        // This flag always gets the same value as supportFrames, so for fragments built here
        // onCreateView takes the selected-frames branch whenever frames are supported.
        arguments.putBoolean("EXTRA_BOOLEAN_SUPPORTS_ONLY_CURRENT_FRAMES", supportFrames);
        arguments.putBoolean("EXTRA_BOOLEAN_ALLOW_PLAYLIST_MANAGEMENT", allowPlaylistManagement);
        arguments.putString("EXTRA_STRING_ANALYTIC_SOURCE", analyticsSource);
        arguments.putParcelable("EXTRA_PARCELABLE_SCROLL_INFO", scrollInfo);
        photoSourceFragment.setArguments(arguments);
        return photoSourceFragment;
    }

    @Override
    public void injectMembers(FragmentComponent component) {
        component.injectPhotoSourceFragment(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails here at attach time with
        // IllegalArgumentException instead of failing later on a null.
        this.photoSourceInterface = UiUtils.findImplementation(PhotoSourceHost.Listener.class, context);
        if (this.photoSourceInterface == null) {
            throw new IllegalArgumentException("need a reference to PhotoSourceInterface");
        }
    }

    /**
     * Registered with the client cache; each change is posted to the main thread, and the complete
     * flag is not used.
     */
    public PlaylistSubsetListener playlistListener = new PlaylistSubsetListener() {

        @Override
        public void onPlaylistsChanged(List<Playlist> list, boolean complete) {
            // The update is deferred to the main thread rather than run on the caller's stack.
            MainThreadUtils.post(() -> handlePlaylists(list));
        }

        public final void handlePlaylists(List<Playlist> list) {
            updatePlaylistsList(list);
        }
    };

    /**
     * An API error puts the view model into its error state instead of applying the delivered
     * sources.
     */
    public SourceListCallback sourceListener = new SourceListCallback() {

        @Override
        public void onSourcesLoaded(List<Source> list, APIClient.APIException e) {
            MainThreadUtils.post(() -> handleSources(list, e));
        }

        public final void handleSources(List<Source> list, APIClient.APIException e) {
            updateSources(list, e != null);
        }
    };

    /**
     * Registered only when playlist management is allowed; removal and update both go through
     * onPlaylistUpdated, so a removed playlist reaches the view model's updatePlaylist the same
     * way as an edited one.
     */
    public class PlaylistChangeListener extends PlaylistSubsetListener {

        public PlaylistChangeListener() {
            super(null);
        }

        @Override
        public void onPlaylistRemoved(Playlist playlist, UUID id) {
            PhotoSourceFragment.this.onPlaylistUpdated(playlist);
        }

        @Override
        public void onPlaylistUpdated(Playlist playlist, UUID id) {
            PhotoSourceFragment.this.onPlaylistUpdated(playlist);
        }
    }

    public PlaylistChangeListener playlistChangeListener = new PlaylistChangeListener();

    /**
     * Added playlists are hidden and changed ones unhidden in the view model; unlike the listeners
     * above, these calls run on the caller's thread without posting.
     */
    public PlaylistListener playlistEventListener = new PlaylistListener() {
        @Override
        public void onPlaylistAdded(Playlist playlist) {
            adapter.hidePlaylist(playlist);
        }

        @Override
        public void onPlaylistChanged(Playlist playlist) {
            adapter.unhidePlaylist(playlist);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.frame_folder_browser, container, false);
        RecyclerView list = view.findViewById(R.id.fragment_list);
        boolean supportsFrames = getArguments().getBoolean("EXTRA_BOOLEAN_SUPPORTS_FRAMES", false);
        boolean allowPlaylistManagement = getArguments().getBoolean("EXTRA_BOOLEAN_ALLOW_PLAYLIST_MANAGEMENT", false);
        analyticSource = getArguments().getString("EXTRA_STRING_ANALYTIC_SOURCE");
        List<Frame> frames = null;

        // With frame support, the selected frames are used, or all frames if current-only is
        // false. Otherwise shared albums are used, but only when a selected frame exists and is
        // not itself a shared album; in every other case frames stays null.
        if (supportsFrames) {
            boolean currentOnly = getArguments().getBoolean("EXTRA_BOOLEAN_SUPPORTS_ONLY_CURRENT_FRAMES", true);
            if (currentOnly) {
                frames = ClientData.getInstance().getFrameManager()
                        .getSelectedFrames();
            } else {
                frames = ClientData.getInstance().getFrameManager().getFrames();
            }
        } else {
            Frame frame = ClientData.getInstance().getFrameManager().getSelectedFrame();

            if (frame != null && !frame.isSharedAlbum()) {
                frames = ClientData.getInstance().getFrameManager().getSharedAlbums();
            }
        }

        List<Playlist> playlists = ClientData.getInstance().getClientCache().getPlaylists(null, null);
        List<Folder> folders = AssetQuery.getFolders(getContext(), false);
        // Folders whose key matches a playlist take on that playlist's data before filtering.
        folders = mergeFolders(folders, playlists);
        String path = folderSource.folderBucketIdBlocking();
        // When the bucket id is known, the folder whose device-local id equals it is dropped from
        // the list.
        if (path != null) {
            folders = folders.stream().filter(folder -> isNotLocalFolder(path, folder))
                    .collect(Collectors.toList());
        }
        // Face playlists come first, then dynamic ones; updatePlaylistsList builds the same order
        // on later updates.
        List<Playlist> sortedFaceAndDynamicPlaylists = new ArrayList<>();
        sortedFaceAndDynamicPlaylists.addAll(PlaylistRepository.getSortedFace(playlists));
        sortedFaceAndDynamicPlaylists.addAll(PlaylistRepository.getSortedDynamic(playlists));

        boolean userHasScans = folderSource.userHasScansBlocking();
        User user = userManager.getCurrentUser();

        boolean showGooglePhotosSource = false;
        boolean showGooglePhotosSourceError = false;
        boolean useGooglePhotosPicker = false;
        // The Google Photos source and its error row are shown only while the user lacks
        // SUNSET_GOOGLE_PHOTOS_1; with no user, all three options stay false.
        if (user != null && !user.hasAccess(User.Feature.SUNSET_GOOGLE_PHOTOS_1)) {
            showGooglePhotosSource = true;
            showGooglePhotosSourceError = true;
        }

        if (user != null && user.hasAccess(User.Feature.APP_BASED_GOOGLE_PHOTOS_PICKER)) {
            useGooglePhotosPicker = true;
        }


        GooglePhotosViewOptions photoSourceOptions = new GooglePhotosViewOptions(showGooglePhotosSource,
                showGooglePhotosSourceError, useGooglePhotosPicker);
        // The same column count goes to the view model and to the layout manager, so the span
        // lookup agrees with the grid.
        final int columnCount = 2;
        adapter = new PhotoSourceListViewModel(frames,
                folders,
                sortedFaceAndDynamicPlaylists, new ArrayList<>(),
                new ArrayList<>(), userHasScans, photoSourceOptions, getResources(), columnCount);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columnCount);

        layoutManager.setSpanSizeLookup(adapter);
        photoAdapter = new PhotoSourceAdapter(this.adapter,
                Glide.with(this),
                allowPlaylistManagement, photoSourceInterface);
        // Every change the view model reports redraws the adapter through refreshPhotos.
        adapter.observe(this, this::refreshPhotos);
        list.setLayoutManager(layoutManager);
        list.setAdapter(photoAdapter);
        list.addItemDecoration(new SpacingItemDecoration(4));

        // Shows the cached sources right away; photoAdapter is already set at this point, so
        // updateSources does not return early.
        updateSources(ClientData.getInstance().getSourceStore().getSources(), false);
        ClientData.getInstance().refreshPlaylists(new ClientData.RequestOptions(view.getContext())
                .setLifecycle(this.getLifecycle()));

        ClientData.getInstance().refreshSources(new ClientData.RequestOptions(view.getContext())
                .setLifecycle(this.getLifecycle()));

        // The saved scroll position is restored only after the layout manager is attached to the
        // list.
        ViewUtil.ScrollInfo scrollInfo = getArguments().getParcelable("EXTRA_PARCELABLE_SCROLL_INFO");

        if (scrollInfo != null) {
            scrollInfo.scrollTo(layoutManager);
        }

        // Listeners are added only after the view model and adapter exist, because their callbacks
        // write into them.
        ClientData.getInstance().getClientCache().addListener(this.playlistListener);
        ClientData.getInstance().getSourceStore().addListener(this.sourceListener);
        if (allowPlaylistManagement) {
            ClientData.getInstance().getClientCache().addListener(this.playlistChangeListener);
        }
        ClientData.getInstance().getPlaylistStoreOf().addListener(this.playlistEventListener);

        ClientAnalytics.getInstance().track(ClientAnalytics.PHOTO_SOURCE_VIEW,
                new HashMap<String, Object>() {{
                    put(ClientAnalytics.KEY_STRING_SOURCE, analyticSource);
                }});

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ClientData.getInstance().getClientCache().removeListener(this.playlistListener);
        ClientData.getInstance().getSourceStore().removeListener(this.sourceListener);
        // Removed without the allowPlaylistManagement check that guards adding it.
        ClientData.getInstance().getClientCache().removeListener(this.playlistChangeListener);
        if (this.googlePhotosListener != null) {
            ClientData.getInstance().getGooglePhotosStore().removeListener(this.googlePhotosListener);
        }

        ClientData.getInstance().getPlaylistStoreOf().removeListener(this.playlistEventListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.photoSourceInterface = null;
    }

    /**
     * Returns null before the view exists or after it is gone; the cast works because
     * GridLayoutManager extends LinearLayoutManager.
     */
    public ViewUtil.ScrollInfo getScrollInfo() {
        if (getView() == null) {
            return null;
        }

        RecyclerView list = getView().findViewById(R.id.fragment_list);
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) list.getLayoutManager();
        ViewUtil.ScrollInfo info = new ViewUtil.ScrollInfo(linearLayoutManager);
        return info;
    }

    /**
     * Does nothing until both an activity and photoAdapter exist. On error the sources are not
     * applied, and a null list without an error leaves the view model unchanged. Google Photos
     * registration follows only for a current user without SUNSET_GOOGLE_PHOTOS_1, and it runs
     * even on error.
     */
    public final void updateSources(List<Source> sources, boolean error) {
        if (getActivity() == null) {
            return;
        }

        if (photoAdapter == null) {
            return;
        }

        if (error) {
            adapter.showError();
        } else {
            if (sources != null) {
                adapter.onSourcesChanged(sources);
            }
        }

        User user = userManager.getCurrentUser();
        if (user == null || user.hasAccess(User.Feature.SUNSET_GOOGLE_PHOTOS_1)) {
            return;
        }

        this.registerGooglePhotosListener(sources);
    }

    public final void refreshPhotos(Object ignored) {
        this.photoAdapter.notifyDataChanged();
    }

    /**
     * Only the first Google Photos source matters. Each call that finds one removes the previous
     * listener, so no duplicate stays registered, then adds a fresh one and requests Google
     * playlists. When no such source is found, any existing listener is kept.
     */
    public final void registerGooglePhotosListener(List<Source> sources) {
        if (getActivity() == null || sources == null) {
            return;
        }

        Optional<Source> googlePhotoMaybe = sources.stream().filter(Source::isGooglePhotos).findFirst();
        Source googlePhoto = null;
        if (googlePhotoMaybe.isPresent()) {
            googlePhoto = googlePhotoMaybe.get();
        }

        if (googlePhoto != null) {
            if (googlePhotosListener != null) {
                ClientData.getInstance().getGooglePhotosStore().removeListener(googlePhotosListener);
            }
            googlePhotosListener = new GooglePhotosSourceListener();
            ClientData.getInstance().getGooglePhotosStore().addListener(googlePhotosListener);
            ClientData.getInstance().fetchGooglePlaylists(new ClientData.RequestOptions(getActivity()));
        }
    }

    /**
     * Posts account changes to the main thread, where their playlists replace the view model's
     * Google Photos playlists.
     */
    public class GooglePhotosSourceListener extends ThirdPartyAccountListener {
        @Override
        public void onAccountChanged(ThirdPartyAccount change) {
            MainThreadUtils.post(() -> onGooglePhotosChanged(change));
        }

        public void onGooglePhotosChanged(ThirdPartyAccount change) {
            updateGooglePhotosPlaylists(change.getPlaylists());
        }
    }

    public final void updateGooglePhotosPlaylists(List<GooglePhotosPlaylist> playlists) {

        adapter.setGooglePhotosPlaylists(playlists);
    }

    public final void updatePlaylistsList(List<Playlist> playlists) {

        List<Playlist> sortedFaceAndDynamicPlaylists = new ArrayList<>();
        sortedFaceAndDynamicPlaylists.addAll(PlaylistRepository.getSortedFace(playlists));
        sortedFaceAndDynamicPlaylists.addAll(PlaylistRepository.getSortedDynamic(playlists));

        adapter.setAuraPlaylists(sortedFaceAndDynamicPlaylists);
    }

    /**
     * For each folder, scans the playlists in order and merges the first one whose key equals the
     * folder's key; later matches are ignored and unmatched folders pass through. Folders change
     * in place and come back in a new list. Example: folders A and B with playlists [X, Y], where
     * only Y's key equals B's, leave A unchanged and merge Y into B.
     */
    public static List<Folder> mergeFolders(List<Folder> folders, List<Playlist> playlists) {
        for (Folder f : folders) {
            Playlist matching = null;
            Iterator<Playlist> itPlaylists = playlists.iterator();
            while (matching == null && itPlaylists.hasNext()) {
                Playlist p = itPlaylists.next();
                final String folderKey = PlaylistUtilsKt.getPlaylistKey(f);
                final String playlistKey = PlaylistUtilsKt.getPlaylistKey(p);
                if (folderKey.equals(playlistKey)) {
                    matching = p;
                }
            }

            if (matching != null) {
                f.merge(matching);
            }
        }
        return new ArrayList<>(folders);
    }

    /**
     * Uses the same guard as updateSources, so updates that arrive before onCreateView or after
     * detach are dropped.
     */
    public final void onPlaylistUpdated(Playlist playlist) {
        if (getActivity() == null) {
            return;
        }

        if (photoAdapter == null) {
            return;
        }

        adapter.updatePlaylist(playlist);
    }

    public static boolean isNotLocalFolder(String localFolderId, Folder folder) {
        return !folder.getDeviceLocalId().equals(localFolderId);
    }
}
