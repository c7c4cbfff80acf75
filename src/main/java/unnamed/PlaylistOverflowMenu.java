/*
 * Bottom-sheet menu for one playlist. It shows the playlist's name, a frame and photo count, a
 * thumbnail, and either an add-to-frames action or an unblock action. Each choice goes to a
 * PlaylistOverflowInterface found on the host when the fragment attaches. PlaylistOverflowHandler
 * is a ready-made receiver that turns those choices into frame-picker flows and block or unblock
 * API calls with undo snackbars, remembering the playlist in play between calls. ActivityProvider
 * lets PlaylistFrameUpdater show its snackbars and loading dialog on the handler's activity.
 */
package unnamed;


import com.rendania.client.R;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.rendania.client.data.ClientData;
import com.rendania.client.model.Folder;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.LoadingFragment;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.views.FramePicker;
import com.rendania.client.views.ImageCell;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Playlist;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PlaylistOverflowMenu extends BottomSheetDialogFragment {
    /**
     * Read back from the arguments in onCreateView rather than set by newInstance, so it is null
     * until the view is created.
     */
    public Playlist playlist;
    public boolean includeVideos;
    /**
     * Set in onAttach and cleared in onDetach; every click checks it for null before calling it.
     */
    public PlaylistOverflowInterface listener;
    /**
     * Created in onCreate and cancelled in onDestroy, which ties its pending work to the
     * fragment's lifetime.
     */
    public PlaylistFrameUpdater disposables;

    /**
     * The bundle keys here must match the ones read in onCreateView. Keeping the playlist in the
     * arguments lets the framework rebuild the fragment with it after recreation.
     */
    public static PlaylistOverflowMenu newInstance(Playlist playlist, boolean includeVideos) {
        PlaylistOverflowMenu fragment = new PlaylistOverflowMenu();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_SERIALIZABLE_PLAYLIST", playlist);
        args.putBoolean("EXTRA_BOOLEAN_INCLUDE_VIDEOS", includeVideos);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The tag given here is also the one onSavePlaylist looks up to dismiss an open menu, so the
     * two strings must stay equal.
     */
    public static void show(Playlist playlist, AuraActivity activity, boolean includeVideos) {
        newInstance(playlist, includeVideos).show(activity.getSupportFragmentManager(),
                "com.rendania.client.PlaylistOverflowMenu");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // When no callback is found, only an assertion failure is logged. The menu still opens,
        // and its actions then just dismiss it.
        listener = LoadingFragment.findCallback(PlaylistOverflowInterface.class, context);

        if (listener == null) {
            AppLog.assertFail(context.toString() + " must implement / contain member PlaylistOverflowInterface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disposables = new PlaylistFrameUpdater();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_playlist_overflow, container, false);

        playlist = (Playlist) getArguments().getSerializable("EXTRA_SERIALIZABLE_PLAYLIST");
        includeVideos = getArguments().getBoolean("EXTRA_BOOLEAN_INCLUDE_VIDEOS");

        // Without a playlist the menu dismisses itself and returns the freshly inflated, unfilled
        // view.
        if (playlist == null) {
            AppLog.assertFail("cannot create view w/o a playlist");
            dismiss();
            return view;
        }

        TextView titleView = view.findViewById(R.id.dialog_playlist_overflow_title);
        TextView subtitleView = view.findViewById(R.id.dialog_playlist_overflow_subtitle);

        // A null or empty name hides the title instead of showing a blank line.
        if (playlist.getName() != null && !playlist.getName().isEmpty()) {
            titleView.setText(playlist.getName());
        } else {
            titleView.setVisibility(View.GONE);
        }

        Integer assetCount = playlist.getNumAssets();
        // No frame ids counts as null rather than zero, so the subtitle can leave out the frame
        // part entirely.
        Integer frameCount = playlist.getFrameIds().isEmpty() ?
                null : playlist.getFrameIds().size();
        // Four cases. Neither count hides the subtitle. Only frames, e.g. 2, gives the frames
        // plural. Only assets, e.g. 12, gives the photos plural. Both fill the combined string
        // with the frame text first and the photo text second.
        if (assetCount == null && frameCount == null) {
            subtitleView.setVisibility(View.GONE);
        } else if (assetCount == null) {
            subtitleView.setText(getResources().getQuantityString(R.plurals.number_of_frames,
                    frameCount, frameCount));
        } else if (frameCount == null) {
            subtitleView.setText(getResources().getQuantityString(R.plurals.number_of_photos,
                    assetCount, assetCount));
        } else {
            subtitleView.setText(getResources().getString(R.string.playlist_menu_subtitle_multi,
                    getResources().getQuantityString(R.plurals.number_of_frames, frameCount,
                            frameCount),
                    getResources().getQuantityString(R.plurals.number_of_photos, assetCount,
                            assetCount)));
        }

        ImageCell addFramesCell = view.findViewById(R.id.dialog_playlist_overflow_add);
        ImageCell blockCell = view.findViewById(R.id.dialog_playlist_overflow_block);
        // A blocked playlist can only be unblocked, so adding to frames is hidden and the block
        // cell is relabelled.
        if (playlist.isBlocked()) {
            addFramesCell.setVisibility(View.GONE);
            blockCell.setText(getString(R.string.playlist_menu_unblock));
            if (Playlist.Type.FACE.equals(playlist.getType()) ||
                    !PlaylistSources.isAvailable(playlist, blockCell.getContext()) ||
                    PlaylistUtilsKt.isGooglePhotos(playlist)) {
                // face playlists, unavailable playlists and google photos playlists offer no unblock option
                blockCell.setVisibility(View.GONE);
            }
        } else {
            // An unblocked playlist offers no block action from this menu, only adding to frames.
            blockCell.setVisibility(View.GONE);
            final List<Frame> frames = ClientData.getInstance().getFrameManager().getFrames();
            // The wording follows how many frames the user has, e.g. singular text for exactly one
            // frame.
            addFramesCell.setText(getResources().getQuantityString(R.plurals.playlist_menu_add_to_frames,
                    frames.size()));

            // With a single frame that already shows this playlist there is nothing to add, so the
            // cell is disabled and gets no click listener. With two or more frames the cell stays
            // active.
            if (frames.size() == 1 && playlist.getFrameIds().contains(frames.get(0).getId())) {
                addFramesCell.setEnabled(false);
            } else {
                addFramesCell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAddFramesRequested(playlist);
                        }
                        dismiss();
                    }
                });
            }
        }

        // Installed in both branches, but the cell is visible only for a blocked playlist, so in
        // practice this path requests an unblock.
        blockCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRemoveRequested(playlist);
                }
                dismiss();
            }
        });

        view.findViewById(R.id.dialog_playlist_overflow_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        ImageView icon = view.findViewById(R.id.dialog_playlist_overflow_icon);
        // A malformed image URL is only printed; the icon stays empty and the menu still opens.
        try {
            loadPlaylistImage(playlist, icon);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return view;
    }

    public final void loadPlaylistImage(Playlist playlist, ImageView imageView)
            throws MalformedURLException {
        // Converts 40 dp to pixels for the current screen and truncates, e.g. 80 px at density
        // 2.0. The result is used as both width and height of the requested image.
        final int contextImageSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        RequestOptions options = new RequestOptions()
                .centerCrop();

        // The thumbnail source falls through in order: the first representative face of a face
        // playlist, then the first representative asset, then the first local asset of the folder
        // when the local identifier belongs to this device. Otherwise nothing is loaded, and a
        // face playlist with no faces falls through to its assets.
        if (Playlist.Type.FACE.equals(playlist.getType()) && !playlist.getRepresentativeFaces().isEmpty()) {
            // load a face image
            Uri firstFaceUri =
                    playlist.getRepresentativeFaces().get(0).getImageUrl(contextImageSize,
                            contextImageSize);
            if (firstFaceUri != null) {
                com.bumptech.glide.Glide.with(this)
                        .load(firstFaceUri.toString())
                        .apply(options)
                        .into(imageView);
            }
        } else if (!playlist.getRepresentativeAssets().isEmpty()) {
            // load an asset image
            URL firstAssetUrl = playlist.getRepresentativeAssets().get(0).getUrl(contextImageSize,
                    contextImageSize);
            if (firstAssetUrl != null) {
                com.bumptech.glide.Glide.with(this)
                        .load(firstAssetUrl.toString())
                        .apply(options)
                        .into(imageView);
            }
        } else if (DeviceIdUtil.isOwnDeviceId(playlist.getLocalIdentifier())) {
            // load the first asset of the local folder
            String folderId = DeviceIdUtil.stripDeviceId(playlist.getLocalIdentifier(), false);
            // A null folder id leaves the icon empty.
            if (folderId != null) {
                // includeVideos decides whether video files count when picking the first local
                // asset.
                List<LocalAsset> assets =
                        AssetQuery.listFolderAssets(getContext(), folderId, "1",
                                false, includeVideos);
                if (!assets.isEmpty()) {
                    com.bumptech.glide.Glide.with(this)
                            .load(assets.get(0))
                            .apply(options)
                            .into(imageView);
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Dropping the listener keeps clicks that arrive after detach from reaching the old host.
        listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels any work still pending in the updater when the fragment is destroyed.
        disposables.cancelAll();
    }

    /**
     * The menu dismisses itself right after calling either method, so implementations should not
     * expect it to still be showing.
     */
    public interface PlaylistOverflowInterface {
        void onAddFramesRequested(Playlist playlist);

        void onRemoveRequested(Playlist playlist);
    }

    /**
     * Default implementation for receiving interaction events from PlaylistOverflowMenus, which
     * handles modifying an associated Playlist. Clients can use or extend this class to receive
     * default handling.
     */
    public static class PlaylistOverflowHandler implements
            PlaylistOverflowInterface,
            FramePicker.PickerListener,
            RemovePlaylistDialog.Listener,
            LifecycleObserver {
        /**
         * The playlist currently being acted on. onAddFramesRequested and onRemoveRequested store
         * it, and onFramesChanged and unblockPlaylist read it later.
         */
        public Playlist playlist;
        /**
         * Created in attach; onStop cancels its pending work.
         */
        public PlaylistFrameUpdater presenter;
        public FramePicker framePicker;
        /**
         * Null until attach and again after onStop. The entry points that use it return early
         * while it is null.
         */
        public AuraActivity activity;
        /**
         * Set to true when the user taps undo, so the success of the reverse operation shows no
         * second undo snackbar; onRemoveRequested resets it. Example: an unblock succeeds, undo is
         * tapped, dismissed becomes true, the playlist is blocked again and no further snackbar
         * appears.
         */
        public boolean dismissed;

        /**
         * Must be called before any callback, because the picker, activity and presenter are only
         * set here. It also subscribes to the activity lifecycle so that onStop runs when the
         * activity stops.
         */
        public void attach(FramePicker picker, AuraActivity activity) {
            framePicker = picker;
            this.activity = activity;

            presenter = new PlaylistFrameUpdater();
            activity.getLifecycle().addObserver(this);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop() {
            presenter.cancelAll();

            // Clearing the activity makes later callbacks, including API responses, return early
            // until attach runs again.
            this.activity = null;
        }

        @Override
        public void onAddFramesRequested(Playlist playlist) {
            if (framePicker == null || activity == null) return;

            this.playlist = playlist;
            // With exactly one frame there is no choice to make, so the change is saved straight
            // to that frame with no previous frame ids. Otherwise the picker opens under request
            // code 34, which onFramesChanged matches.
            if (framePicker.getNumberOfFrames() == 1) {
                presenter.saveChanges(playlist, framePicker.getFrameList(),
                        null, false, activity, new ActivityProvider() {
                            @Override
                            public AuraActivity getActivity() {
                                return activity;
                            }
                        });
            } else {
                framePicker.showWithConfig(new FramePicker.PickerConfig(
                        34, this)
                        .withTitle(R.string.add_frames_to_playlist, playlist.getFrameIds()));
            }
        }

        @Override
        public void onRemoveRequested(Playlist playlist) {
            // Without an attached activity nothing can be shown, so the request is dropped after
            // logging an assertion failure.
            if (activity == null) {
                AppLog.assertFail("");
                return;
            }

            this.playlist = playlist;
            dismissed = false;
            // A blocked playlist is unblocked at once; an unblocked one is confirmed through
            // RemovePlaylistDialog first.
            if (playlist.isBlocked()) {
                unblockPlaylist();
            } else {
                RemovePlaylistDialog.newInstance(playlist).show(activity.getSupportFragmentManager(), null);
            }
        }

        @Override
        public void onSavePlaylist(final Playlist playlist) {
            // Blocking only starts while the activity is at least started, so no dialog or
            // snackbar appears on a stopped screen. A null playlist is ignored.
            if (activity == null ||
                    !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) return;

            if (playlist != null) {
                activity.showLoading(activity.getString(R.string.progress_dialog_save_playlist), false);
                ClientAPI.getInstance().blockPlaylist(playlist,
                        new ClientAPI.ApiCallback2<Playlist>(activity) {
                            @Override
                            public void onSuccess(Playlist updatedPlaylist) {
                                // The same check is repeated because the response can arrive after
                                // the activity has stopped.
                                if (activity == null ||
                                        !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) return;

                                activity.hideLoadingDialog();

                                // The store entry is removed and added back using the passed
                                // playlist object, while the folder's blocked flag is set from the
                                // server's updatedPlaylist.
                                ClientData.getInstance().getPlaylistStoreOf().removePlaylist(playlist);
                                ClientData.getInstance().getPlaylistStoreOf().addPlaylist(playlist);
                                AssetQuery.setFolderBlocked(activity, updatedPlaylist, true);

                                // After an undo, dismissed is true, so the block finishes without
                                // another snackbar or menu lookup.
                                if (!dismissed) {
                                    AppMessages.Message2 message = AppMessages.showActivityMessageWithOptions(
                                            activity.getString(R.string.snackbar_save_playlist_success),
                                            activity,
                                            AppMessages.longOptions());
                                    // Undo reverses the block through unblockPlaylist. It sets
                                    // dismissed first so that the reversal shows no undo snackbar
                                    // of its own.
                                    message.setAction(R.string.action_undo, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dismissed = true;
                                            unblockPlaylist();
                                        }
                                    });
                                    message.show();

                                    // close the overflow menu if it is still showing
                                    Fragment fragment = activity.getSupportFragmentManager()
                                            .findFragmentByTag("com.rendania.client.PlaylistOverflowMenu");
                                    // Looks for the menu under the same tag that show uses.
                                    if (fragment != null &&
                                            fragment instanceof PlaylistOverflowMenu) {
                                        ((PlaylistOverflowMenu) fragment).dismiss();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(APIClient.APIException error) {
                                if (activity == null ||
                                        !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) return;

                                activity.hideLoadingDialog();
                                // Both the error and a fallback save-failure string resource go to
                                // getErrorMessageOrRes, which picks the text shown.
                                AppMessages.showActivityMessageWithOptions(
                                        AppMessages.getErrorMessageOrRes(activity.getResources(), error,
                                                R.string.snackbar_save_playlist_fail),
                                        activity, AppMessages.shortOptions()).show();
                            }
                        }, null);
            }
        }

        @Override
        public void onFramesChanged(int requestFor, List<Frame> contextFrameList,
                                    List<Frame> previousFrameList,
                                    List<Frame> selectedFrameList) {
            if (activity == null) {
                AppLog.assertFail("");
                return;
            }

            // Only results for request code 34, the code used in onAddFramesRequested, are
            // handled; others are ignored.
            if (requestFor == 34) {
                framePicker.dismiss(null);

                // Previous frames become a list of their ids in the same order, or stay null when
                // the picker reported none.
                List<UUID> previousFrameIds = null;
                if (previousFrameList != null) {
                    previousFrameIds = new ArrayList<>();
                    for (Frame frame : previousFrameList) {
                        previousFrameIds.add(frame.getId());
                    }
                }
                // Saves against the playlist stored by onAddFramesRequested, since this callback
                // carries no playlist.
                presenter.saveChanges(playlist, contextFrameList,
                        previousFrameIds, false, activity, new ActivityProvider() {
                            @Override
                            public AuraActivity getActivity() {
                                return activity;
                            }
                        });
            }
        }

        @Override
        public void onDismissed(int requestFor) {

        }

        public final void unblockPlaylist() {
            // Requires a started activity and a remembered playlist; otherwise the call does
            // nothing.
            if (activity == null ||
                    !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED) ||
                    playlist == null) return;

            activity.showLoading(activity.getString(R.string.progress_dialog_unblock_playlist), false);
            ClientAPI.getInstance().unblockPlaylist(playlist,
                    new ClientAPI.ApiCallback2<Playlist>(activity) {
                        @Override
                        public void onFailure(APIClient.APIException error) {
                            if (activity == null ||
                                    !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED) ||
                                    playlist == null) return;

                            activity.hideLoadingDialog();
                            AppMessages.showActivityMessageWithOptions(
                                    AppMessages.getErrorMessageOrRes(activity.getResources(), error,
                                            R.string.snackbar_unblock_playlist_fail),
                                    activity, AppMessages.shortOptions()).show();
                        }

                        @Override
                        public void onSuccess(Playlist updatedPlaylist) {
                            if (activity == null ||
                                    !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED) ||
                                    playlist == null) return;

                            activity.hideLoadingDialog();

                            // remove the folder blocked state
                            Folder folder =
                                    ClientData.getInstance().getGoogleAccount().findFolder(activity,
                                            PlaylistUtilsKt.getPlaylistKey(playlist));
                            // A missing folder is skipped; the store and folder-blocked state are
                            // still updated.
                            if (folder != null) {
                                folder.setIsBlocked(false);
                                ClientData.getInstance().getGoogleAccount().saveFolder(folder, activity);
                            }
                            // Unlike blocking, unblocking only removes the store entry and does
                            // not add it back.
                            ClientData.getInstance().getPlaylistStoreOf().removePlaylist(playlist);
                            AssetQuery.setFolderBlocked(activity, updatedPlaylist, false);

                            if (!dismissed) {
                                AppMessages.Message2 message = AppMessages.showActivityMessageWithOptions(
                                        activity.getString(R.string.snackbar_unblock_playlist_success),
                                        activity,
                                        AppMessages.longOptions());
                                // Undo blocks the playlist again through onSavePlaylist, with
                                // dismissed set so that its success stays silent.
                                message.setAction(R.string.action_undo, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dismissed = true;
                                        onSavePlaylist(playlist);
                                    }
                                });
                                message.show();
                            }
                        }
                    }, null);
        }

        public static PlaylistOverflowHandler create() {
            return new PlaylistOverflowHandler();
        }
    }

    /**
     * Adapts PlaylistFrameUpdater's snackbar and progress hooks to the activity returned by
     * getActivity, which each subclass supplies.
     */
    public abstract static class ActivityProvider extends PlaylistFrameUpdater.SnackbarController {
        @Override
        public AppMessages.Message2 createSnackbar(String message) {
            return AppMessages.showActivityMessageWithOptions(message, getActivity(),
                    AppMessages.longOptions());
        }

        @Override
        public AppMessages.Message2 createCountSnackbar(String pluralsFormatString, int quantity, int count) {
            return AppMessages.showActivityMessageWithOptions(pluralsFormatString,
                    getActivity(), AppMessages.longOptions());
        }

        @Override
        public void hideAllSnackbars() {
            // Hiding snackbars here means closing the loading dialog that onCallsPending opens.
            getActivity().hideLoadingDialog();
        }

        @Override
        public void onCallsPending() {
            // Pending calls show the same save-playlist progress text that onSavePlaylist uses.
            getActivity().showLoading(getActivity().getString(R.string.progress_dialog_save_playlist),
                    false);
        }
    }
}
