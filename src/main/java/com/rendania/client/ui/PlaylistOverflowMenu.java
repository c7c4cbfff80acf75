/*
 * Shows a bottom sheet for one playlist, with its name, counts, a thumbnail and buttons that
 * forward to a listener found in the host when the menu attaches. PlaylistOverflowHandler is a
 * host-side listener. After attach() gives it a picker and an activity, adding either saves
 * straight away when only one frame exists or goes through the picker, whose result arrives in
 * onFramesChanged under request code 34. Blocking and unblocking call ClientAPI, update the local
 * playlist store and offer an undo that runs the opposite operation. On stop the handler cancels
 * its pending saves and drops the activity, and the API callbacks check that the activity is still
 * set and at least STARTED before touching the UI.
 */
package com.rendania.client.ui;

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
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.Folder;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.util.AppMessages;
import com.rendania.client.views.FramePicker;
import com.rendania.client.views.ImageCell;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Playlist;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import unnamed.AssetQuery;
import unnamed.DeviceIdUtil;
import unnamed.PlaylistFrameUpdater;
import unnamed.PlaylistSources;
import unnamed.PlaylistUtilsKt;
import unnamed.RemovePlaylistDialog;

/**
 * Bottom sheet that contains common options for editing a playlist. Should be launched via {@link #show}
 */
public class PlaylistOverflowMenu extends BottomSheetDialogFragment {
	/**
	 * Subclasses only supply getActivity(). All progress dialogs and snackbars from the
	 * requests go to that activity.
	 */
	public abstract static class DialogHostCallbacks extends PlaylistFrameUpdater.SnackbarController {
		@Override
		public AppMessages.Message2 createSnackbar(String message) {
			return AppMessages.showActivityMessageWithOptions(message, getActivity(), AppMessages.longOptions());
		}

		@Override
		public AppMessages.Message2 createCountSnackbar(String message, int success, int total) {
			// The success and total counts are ignored; the plain message is shown exactly as in
			// createSnackbar.
			return AppMessages.showActivityMessageWithOptions(message, getActivity(), AppMessages.longOptions());
		}

		@Override
		public void hideAllSnackbars() {
			// Only hides the loading dialog that onCallsPending shows.
			getActivity().hideLoadingDialog();
		}

		@Override
		public void onCallsPending() {
			getActivity().showLoading(getActivity().getString(R.string.label_updating_playlist), false);
		}
	}

	/**
	 * Callbacks for events on the {@link PlaylistOverflowMenu}
	 */
	public interface PlaylistOverflowListener {
		/**
		 * Called after "Add items to Screen" has been selected. Generally the probable {@link Frame}s to choose from
		 * should be displayed
		 *
		 * @param playlist selected playlist
		 */
		void onAddClicked(Playlist playlist);

		/**
		 * Called after the user selects to block or unblock the playlist.
		 *
		 * @param playlist selected playlist
		 */
		void onBlockClicked(Playlist playlist);
	}

	/**
	 * Implements "Add items to Screen". After being attached to a {@link PlaylistOverflowMenu}, any calls to {@link
	 * #onAddClicked(Playlist)} will result in a {@link FramePicker} being presented and the playlist added. If only 1
	 * frame exists, picker is skipped.
	 */
	public static class PlaylistOverflowHandler implements PlaylistOverflowListener,
			FramePicker.PickerListener, RemovePlaylistDialog.Listener, LifecycleObserver {
		/**
		 * Set by attach(); onAddClicked does nothing until both this and activity are set.
		 */
		public FramePicker framePicker;
		/**
		 * Set to null in onStop, which is why every handler path checks it before use.
		 */
		public AuraActivity activity;
		/**
		 * The playlist last acted on. unblockPlaylist, onFramesChanged and both undo actions read
		 * this field rather than an argument.
		 */
		public Playlist playlist;
		public PlaylistFrameUpdater requests;
		/**
		 * Set when an undo action runs, so the success of the reversing request shows no further
		 * snackbar. For example, a block success offers undo, undo sets this to true and unblocks,
		 * and the unblock success then stays silent. onBlockClicked resets it.
		 */
		public boolean undoRequested;

		private PlaylistOverflowHandler() {
		}

		/**
		 * Factory for a {@link PlaylistOverflowHandler}
		 *
		 * @return a new handler
		 */
		public static PlaylistOverflowHandler create() {
			return new PlaylistOverflowHandler();
		}

		@Override
		public void onAddClicked(Playlist playlist) {
			if (framePicker == null || activity == null) {
				return; // not attached yet
			}
			this.playlist = playlist;
			// With exactly one frame there is nothing to pick. The picker's full frame list is
			// saved with null chosen ids, the same call onFramesChanged makes when chosenFrames is
			// null.
			if (framePicker.getNumberOfFrames() == 1) {
				requests.saveChanges(playlist, framePicker.getFrameList(), null, false, activity, new DialogHostCallbacks() {
					@Override
					public AuraActivity getActivity() {
						return activity;
					}
				});
			} else {
				// Request code 34 links the picker result to the matching case in onFramesChanged;
				// the playlist's current frame ids are passed along with the title.
				framePicker.showWithConfig(new FramePicker.PickerConfig(34, this)
						.withTitle(R.string.title_select_screens, playlist.getFrameIds()));
			}
		}

		@Override
		public void onBlockClicked(Playlist playlist) {
			if (activity == null) {
				Logger.error("unexpected null auraActivity on PlaylistOverflowHandler#onBlockPlaylistClicked");
				return; // lifecycle management issue. shouldn't happen
			}

			this.playlist = playlist;
			// Reset so that a fresh block or unblock shows its snackbar and undo action.
			undoRequested = false;
			// An already blocked playlist is unblocked at once; otherwise RemovePlaylistDialog is
			// shown first.
			if (playlist.isBlocked()) {
				unblockPlaylist();
			} else {
				RemovePlaylistDialog.newInstance(playlist)
						.show(activity.getSupportFragmentManager(), null);
			}
		}

		@Override
		public void onSavePlaylist(final Playlist playlist) {
			// Requires a started activity and a playlist. This method is also the undo action of
			// an unblock.
			if (activity == null || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)
					|| playlist == null) {
				return;
			}

			// Both callbacks below hide this dialog, except when they return early because the
			// activity is gone or stopped.
			activity.showLoading(activity.getString(R.string.label_updating_playlist), false);
			ClientAPI.getInstance()
					.blockPlaylist(playlist, new ClientAPI.ApiCallback2<Playlist>(activity) {
						@Override
						public void onFailure(APIClient.APIException exception) {
							if (activity == null
									|| !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
								return;
							}
							activity.hideLoadingDialog();
							AppMessages.showActivityMessageWithOptions(
									AppMessages.getErrorMessageOrRes(activity.getResources(), exception,
											R.string.error_block_playlist),
									activity, AppMessages.shortOptions())
									.show();
						}

						@Override
						public void onSuccess(Playlist o) {
							if (activity == null
									|| !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
								return;
							}
							activity.hideLoadingDialog();

							// remove from playlists
							ClientData.getInstance().getPlaylistStoreOf().removePlaylist(playlist);

							// remove from play groups: the blocked store's listeners hide what it adds
							ClientData.getInstance().getPlaylistStoreOf().addPlaylist(playlist);

							// notify of the block state change
							AssetQuery.setFolderBlocked(activity, o, true);

							// The undo snackbar and menu dismissal happen only on an original
							// block, not when the block itself undoes an unblock.
							if (!undoRequested) {
								AppMessages.Message2 builder = AppMessages
										.showActivityMessageWithOptions(activity.getString(R.string.message_playlist_blocked), activity,
												AppMessages.longOptions());
								builder.setAction(R.string.action_undo,
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// undo the block
												undoRequested = true;
												unblockPlaylist();
											}
										});
								builder.show();

								// Looks up the menu by the same tag that show() uses.
								Fragment overflow = activity.getSupportFragmentManager()
										.findFragmentByTag("com.rendania.client.PlaylistOverflowMenu");
								if (overflow != null && overflow instanceof PlaylistOverflowMenu) {
									((PlaylistOverflowMenu) overflow).dismiss();
								}
							}
						}
					}, null);
		}

		/**
		 * Set up the handler
		 *
		 * @param fp       picker to use to choose screens
		 * @param activity activity object
		 */
		public void attach(FramePicker fp, AuraActivity activity) {
			this.framePicker = fp;
			this.activity = activity;
			// onStop calls cancelAll on this object, which is always set by then because the
			// observer is registered only in this method.
			this.requests = new PlaylistFrameUpdater();
			// Registering makes onStop() run, which cancels requests and clears the activity. Each
			// attach() replaces the previous PlaylistFrameUpdater.
			activity.getLifecycle().addObserver(this);
		}

		@Override
		public void onDismissed(int requestCode) {

		}

		/**
		 * Acts on the playlist field, so onBlockClicked or a block success must have set it first.
		 */
		public final void unblockPlaylist() {
			if (activity == null || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)
					|| playlist == null) {
				return;
			}

			activity.showLoading(activity.getString(R.string.label_update_playlist_blocked), false);
			ClientAPI.getInstance().unblockPlaylist(playlist,
					new ClientAPI.ApiCallback2<Playlist>(activity) {
						@Override
						public void onFailure(APIClient.APIException exception) {
							if (activity == null
									|| !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)
									|| playlist == null) {
								return;
							}
							activity.hideLoadingDialog();
							AppMessages.showActivityMessageWithOptions(
									AppMessages.getErrorMessageOrRes(activity.getResources(), exception,
											R.string.error_unblock_playlist), activity,
									AppMessages.shortOptions()).show();
						}

						@Override
						public void onSuccess(final Playlist playlist) {
							if (activity == null
									|| !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)
									|| PlaylistOverflowHandler.this.playlist == null) {
								return;
							}
							activity.hideLoadingDialog();
							// Finds the local folder for the playlist's key and clears its blocked
							// flag; a missing folder is skipped.
							String folderPath = PlaylistUtilsKt.getPlaylistKey(PlaylistOverflowHandler.this.playlist);
							Folder parent = ClientData.getInstance().getGoogleAccount().findFolder(activity, folderPath);
							if (parent != null) {
								parent.setIsBlocked(false);
								ClientData.getInstance().getGoogleAccount().saveFolder(parent, activity);
							}
							ClientData.getInstance().getPlaylistStoreOf().removePlaylist(PlaylistOverflowHandler.this.playlist);

							// notify of the block state change
							AssetQuery.setFolderBlocked(activity, playlist, false);

							// Undo here blocks again through onSavePlaylist, which checks
							// undoRequested in its own success path.
							if (!undoRequested) {
								AppMessages.Message2 builder = AppMessages
										.showActivityMessageWithOptions(activity.getString(R.string.playlist_unblocked), activity,
												AppMessages.longOptions());
								builder.setAction(R.string.action_undo,
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// block playlist again
												undoRequested = true;
												onSavePlaylist(PlaylistOverflowHandler.this.playlist);
											}
										});
								builder.show();
							}
						}
					}, null);
		}

		/**
		 * Runs when the observed activity stops.
		 */
		@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
		public void onStop() {
			// Only saveChanges work goes through requests; the block and unblock callbacks guard
			// on activity instead.
			requests.cancelAll();
			this.activity = null;
		}

		@Override
		public void onFramesChanged(int requestCode, List<Frame> allFrames, List<Frame> chosenFrames,
				List<Frame> selectedFrames) {
			if (activity == null) {
				Logger.error("unexpected null auraActivity on PlaylistOverflowHandler#onConfirm");
				return; // lifecycle management issue. shouldn't happen
			}

			switch (requestCode) {
				case 34:
					framePicker.dismiss(null);

					// A null chosenFrames gives null ids; otherwise the ids keep the order of the
					// chosen frames.
					List<UUID> frameIds = null;
					if (chosenFrames != null) {
						frameIds = new ArrayList<>();
						for (Frame frame : chosenFrames) {
							frameIds.add(frame.getId());
						}
					}

					// Saves the playlist stored by onAddClicked against all frames and the chosen
					// ids.
					requests.saveChanges(playlist, allFrames, frameIds, false, activity,
							new DialogHostCallbacks() {
								@Override
								public AuraActivity getActivity() {
									return activity;
								}
							});
					break;
				// Results for other request codes are ignored.
				default:
					break;
			}
		}

	}

	/**
	 * Interface for containing fragments / activities
	 */
	public PlaylistOverflowListener listener;

	public Playlist playlist;

	/**
	 * Created in onCreate and cancelled in onDestroy.
	 */
	public PlaylistFrameUpdater requests;

	/**
	 * Passed to the local folder query so that video files can supply the thumbnail.
	 */
	public boolean includeVideos;

	/**
	 * Factory for new overflow menu
	 *
	 * @param playlist      to edit
	 * @return new instance
	 */
	public static PlaylistOverflowMenu newInstance(Playlist playlist, boolean includeVideos) {
		PlaylistOverflowMenu frag = new PlaylistOverflowMenu();
		Bundle args = new Bundle();
		// The keys used here must match the ones onCreateView reads back from the arguments.
		args.putSerializable("EXTRA_SERIALIZABLE_PLAYLIST", playlist);
		args.putBoolean("EXTRA_BOOLEAN_INCLUDE_VIDEOS", includeVideos);
		frag.setArguments(args);
		return frag;
	}

	public static void show(Playlist playlist, AuraActivity activity, boolean includeVideos) {
		PlaylistOverflowMenu fragment = PlaylistOverflowMenu.newInstance(playlist, includeVideos);
		// This tag is what the handler's block success uses to find and dismiss the menu.
		fragment.show(activity.getSupportFragmentManager(),
				"com.rendania.client.PlaylistOverflowMenu");
	}

	/**
	 * Picks the thumbnail in order: for a face playlist with faces, the first face image; else the
	 * first representative asset; else, for an id belonging to this device, the first asset of the
	 * local folder. Otherwise nothing is loaded. The size is 40 dp in pixels, truncated to an int,
	 * so a density of 2.0 gives 80.
	 */
	public final void loadPlaylistImage(Playlist playlist, ImageView imageView) throws MalformedURLException {
		final int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				getResources().getDisplayMetrics());
		RequestOptions options = new RequestOptions().centerCrop();
		if (Playlist.Type.FACE.equals(playlist.getType()) && !playlist.getRepresentativeFaces().isEmpty()) {
			Uri thumbUri = playlist
					.getRepresentativeFaces().get(0).getImageUrl(size, size);
			if (thumbUri != null) {
				com.bumptech.glide.Glide.with(this)
						.load(thumbUri.toString())
						.apply(options)
						.into(imageView);
			}
		} else if (!playlist.getRepresentativeAssets().isEmpty()) {
			URL imageUrl = playlist.getRepresentativeAssets().get(0)
					.getUrl(size, size);
			if (imageUrl != null) {
				com.bumptech.glide.Glide.with(this)
						.load(imageUrl.toString())
						.apply(options)
						.into(imageView);
			}
		} else if (DeviceIdUtil.isOwnDeviceId(playlist.getLocalIdentifier())) {
			String folderName = DeviceIdUtil.stripDeviceId(playlist.getLocalIdentifier(), false);
			if (folderName != null) {
				// Only the first returned asset is used.
				List<LocalAsset> assets = AssetQuery.listFolderAssets(getContext(), folderName, "1", false, includeVideos);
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
	public void onAttach(Context context) {
		super.onAttach(context);

		// find the listener in the host
		listener = LoadingFragment.findCallback(PlaylistOverflowListener.class, context);
		if (listener == null) {
			Logger.error(
					context.toString() + " must implement / contain member PlaylistOverflowInterface");
		}
	}

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		requests = new PlaylistFrameUpdater();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle inState) {
		View root = inflater.inflate(R.layout.action_playlist_detail, container, false);
		// The playlist and flag are read here from the arguments set by newInstance.
		playlist = (Playlist) getArguments().getSerializable("EXTRA_SERIALIZABLE_PLAYLIST");
		includeVideos = getArguments().getBoolean("EXTRA_BOOLEAN_INCLUDE_VIDEOS");
		// Without a playlist the menu dismisses itself and returns the inflated but unfilled view.
		if (playlist == null) {
			Logger.error("cannot create view w/o a playlist");
			dismiss();
			return root;
		}

		TextView nameView = root.findViewById(R.id.txt_name);
		TextView subtitleView = root.findViewById(R.id.txt_number);
		boolean hasName = playlist.getName() != null && !playlist.getName().isEmpty();
		if (hasName) {
			nameView.setText(playlist.getName());
		} else {
			nameView.setVisibility(View.GONE);
		}

		Integer numAssets = playlist.getNumAssets();
		// An empty frame list counts as null, so zero frames is treated as unknown. For example,
		// 12 assets and 2 frame ids give the combined screens-and-photos string, while a null
		// asset count with no frames hides the subtitle.
		Integer numFrames = playlist.getFrameIds().isEmpty() ? null : playlist.getFrameIds().size();

		if (numAssets == null && numFrames == null) {
			subtitleView.setVisibility(View.GONE);
		} else if (numAssets == null) {
			subtitleView.setText(getResources()
					.getQuantityString(R.plurals.label_number_frames, numFrames, numFrames));
		} else if (numFrames == null) {
			subtitleView.setText(getResources()
					.getQuantityString(R.plurals.label_number_photos, numAssets, numAssets));
		} else {
			String photoString = getResources()
					.getQuantityString(R.plurals.label_number_photos, numAssets, numAssets);

			final String screenString = getResources()
					.getQuantityString(R.plurals.label_number_frames, numFrames, numFrames);
			String combinedString = getResources()
					.getString(R.string.label_stats_playlist_details, screenString, photoString);

			subtitleView.setText(combinedString);
		}

		final ImageCell addToButton = root.findViewById(R.id.btn_frame);
		ImageCell blockButton = root.findViewById(R.id.btn_block);
		// A blocked playlist cannot be added, and its unblock button is hidden for face playlists,
		// unavailable sources and Google Photos playlists. An unblocked playlist shows only the
		// add button.
		if (playlist.isBlocked()) {
			addToButton.setVisibility(View.GONE);
			blockButton.setText(getString(R.string.menu_label_unblock_playlist));
			if (Playlist.Type.FACE.equals(playlist.getType())
					|| !PlaylistSources.isAvailable(playlist, blockButton.getContext())
					|| PlaylistUtilsKt.isGooglePhotos(playlist)) {
				blockButton.setVisibility(View.GONE);
			}
		} else {
			blockButton.setVisibility(View.GONE);
			List<Frame> frames = ClientData.getInstance().getFrameManager().getFrames();
			// The plural is chosen by the frame count, and no format arguments are passed.
			addToButton.setText(getResources().getQuantityString(R.plurals.label_send_to_screen_count,
					frames.size()));
			// If the only frame already shows this playlist, the button is disabled and gets no
			// click listener.
			if (frames.size() == 1 && playlist.getFrameIds().contains(frames.get(0).getId())) {
				addToButton.setEnabled(false);
			} else {
				addToButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onAddClicked(playlist);
						}
						dismiss();
					}
				});
			}
		}

		// set listener on necessary buttons
		blockButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onBlockClicked(playlist);
				}
				dismiss();
			}
		});
		root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// load thumbnail image
		ImageView imageView = root.findViewById(R.id.img_view);
		// A malformed thumbnail URL only prints a stack trace; the rest of the view is still
		// returned.
		try {
			loadPlaylistImage(playlist, imageView);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any work started through this menu's own updater.
		requests.cancelAll();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that a detached menu keeps no reference to the host; the click handlers check
		// it for null.
		listener = null;
	}
}
