/*
 * Drives selection on the add-photos screen: which frames assets go to, which assets and playlists
 * are picked, and which assets are being removed. Calls from the asset list (setSelected,
 * getSelectionState) and from the frame picker (onSelectionChanged) update the shared maps and
 * sets. They then refresh the confirm button, the review-clips prompt and the frame label, and
 * notify the SelectionListener. The constructor looks up every view from the activity, so the
 * activity's layout must already be set. The confirm button reports the frames, the picked assets
 * not covered by a selected playlist, and the playlists.
 */
package unnamed;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.lifecycle.Lifecycle;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.model.AssetWrapperUtilKt;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.add_photos.AddPhotosActivity;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.FrameAssetManager;
import com.rendania.client.views.BulkFramePicker;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Playlist;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class PhotoSelectionPresenter implements AssetSelectionHandler, BulkFramePicker.SelectionListener, View.OnClickListener {
    /**
     * Log tag used when a removal from a frame fails.
     */
    public static final String TAG = "p9";
    /**
     * Picked assets keyed by their representative asset's identifier, so picking the same
     * identifier again replaces the earlier wrapper.
     */
    public final Map<String, AssetWrapper> selectedAssets;
    public final Map<String, Playlist> selectedPlaylists;
    /**
     * Identifiers of each selected playlist's assets, keyed the same way as selectedPlaylists;
     * getUnselectedAssets leaves out any picked asset found here.
     */
    public final Map<String, Set<String>> playlistAssetIds;
    /**
     * Frames added through addFrame, keyed by frame id; this map is separate from selectedFrames.
     */
    public final Map<UUID, Frame> selectedFrameMap;
    /**
     * Asset identifiers recorded by addFrame for each frame id and dropped by removeFrame.
     */
    public final Map<UUID, Set<String>> frameAssetIds;
    /**
     * Identifiers of assets whose removal from frames is still in flight; getSelectionState
     * reports these as UNSELECTED_LOADING.
     */
    public final Set<String> pendingAssetIds;
    /**
     * Frames that assets are being added to; it holds initialFrame whenever one was given.
     */
    public final Set<Frame> selectedFrames;
    /**
     * When non-null, getSelectionState uses this list in place of the session cache: listed asset
     * ids are active and every other asset is unselected.
     */
    public List<String> preAddedAssetIds;
    public final WeakReference<AddPhotosActivity> activityRef;
    public final Frame initialFrame;
    public final AssetLabelFormatter labelFormatter;
    /**
     * May be null until setListener is called.
     */
    public SelectionListener listener;
    /**
     * When true, getSelectionState marks every non-video asset SELECTED_AUTO, whatever frames are
     * chosen.
     */
    public boolean autoSelectAll;
    public String source;
    public final TextView pickerLabel;
    public final TextView confirmButton;
    public final ImageView warningIcon;
    public final TextView reviewPrompt;
    public final MotionLayout motionLayout;
    public PlaylistFrameUpdater selectionTracker;

    /**
     * The review prompt depends on video and clip-start state, so it is recomputed whenever an
     * asset changes.
     */
    public void onAssetUpdated(DisplayableAsset asset) {
        updateReviewPrompt();
    }

    /**
     * Callbacks for confirming, saving, picking an asset, and changes to the frames or the general
     * state.
     */
    public interface SelectionListener {
        void onConfirmSelection(Collection<Frame> frames, Collection<AssetWrapper> assets, Collection<Playlist> playlists, boolean isExport);

        void onAssetSelected(AssetWrapper asset);

        void onFramesChanged();

        void onStateChanged();

        void onSaveSelection(Collection<Frame> frames, Collection<Playlist> playlists, Collection<AssetWrapper> assets);
    }

    /**
     * True when the playlist is selected outright; otherwise true only if every selected frame is
     * among the playlist's frame ids. With no selected frames the loop never fails, so the result
     * is true.
     */
    public boolean isPlaylistSelected(Playlist playlist) {
        if (this.selectedPlaylists.containsKey(PlaylistUtilsKt.getPlaylistKey(playlist))) {
            return true;
        }
        for (Frame frame : this.selectedFrames) {
            if (!playlist.getFrameIds().contains(frame.getId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the frame is in selectedFrameMap, or when every selected frame has a shared album
     * assigned with it; the result is also true when selectedFrames is empty.
     */
    public boolean isFrameSelected(Frame frame) {
        if (this.selectedFrameMap.containsKey(frame.getId())) {
            return true;
        }
        for (Frame selectedFrame : this.selectedFrames) {
            if (!selectedFrame.hasSharedAlbumAssigned(frame)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs when the review-clips layout is clicked. It passes selectedFrames and the map's values
     * view as they are, and the playlists as a copied list.
     */
    public final void onSaveClick(View view) {
        this.listener.onSaveSelection(this.selectedFrames, new ArrayList(this.selectedPlaylists.values()), this.selectedAssets.values());
    }

    /**
     * Opens the picker with a copy of the current frames. The second list carries the initial
     * frame's id when there is one and is empty otherwise. The presenter is the picker's listener,
     * so the picker's result comes back through onSelectionChanged.
     */
    public final void showPicker(BulkFramePicker picker, String source, View view) {
        picker.showFramesAndTrack(new ArrayList<>(this.selectedFrames), this.initialFrame == null ? new ArrayList<UUID>() : new InitialFrameIds(this), this, source);
    }

    /**
     * Shows the message only while the context still exists, is an AuraActivity and is at least
     * RESUMED, so a removal that ends after the screen has gone shows nothing. The text comes from
     * the formatter, given the single asset and the frames it was removed from.
     */
    public final void showRemovalSnackbar(final WeakReference<Context> contextReference, final DisplayableAsset displayableAsset, final List<Frame> frames) {
        Context context = contextReference.get();
        if ((context instanceof AuraActivity) && ((AuraActivity) context).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            AppMessages.showContextMessage(this.labelFormatter.getFramesQuantity(new SingleAssetList(this, displayableAsset), frames), context, AppMessages.MessageDuration.LONG).show();
        }
    }

    /**
     * Removes the asset from each selected frame through one FrameAssetManager per frame. The
     * asset is marked pending first so getSelectionState shows it as loading until the last reply
     * arrives.
     */
    public void removeAssetFromFrames(Context context, final DisplayableAsset displayableAsset, String source) {
        this.pendingAssetIds.add(displayableAsset.getIdentifier());
        if (this.listener != null) {
            this.listener.onStateChanged();
        }
        // The weak reference keeps the outstanding callbacks from holding the context;
        // showRemovalSnackbar checks that it is still there.
        final WeakReference<Context> weakReference = new WeakReference<>(context);
        // The frames are copied so later selection changes cannot alter the loop or the count of
        // replies expected.
        final List<Frame> arrayList = new ArrayList<>(this.selectedFrames);
        final Runnable runnable = new Runnable() {
            public void run() {
                PhotoSelectionPresenter.this.showRemovalSnackbar(weakReference, displayableAsset, arrayList);
            }
        };
        // Counts outstanding replies, and the reply that brings it to zero is the last one. With
        // three frames, the third reply of either kind clears the pending mark. With no selected
        // frames, no request is made and the asset stays pending.
        final AtomicInteger atomicInteger = new AtomicInteger(arrayList.size());
        // Set by any error. The message then shows once, when the last reply arrives, whether that
        // reply succeeded or failed.
        final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        for (Frame frame : arrayList) {
            new FrameAssetManager(context.getApplicationContext(), frame.getId(), source).removeAsset(displayableAsset, "PhotoPicker: ConfirmRemoval", false, null, new APIClient.ListCallback<String>() {
                @Override
                public void handle(Frame frame, List<String> list) {
                    // Only the last callback clears the pending mark, so the asset keeps
                    // loading while other frames are outstanding.
                    final boolean last = atomicInteger.decrementAndGet() == 0;
                    if (last) {
                        PhotoSelectionPresenter.this.pendingAssetIds.remove(displayableAsset.getIdentifier());
                    }
                    if (PhotoSelectionPresenter.this.listener != null) {
                        PhotoSelectionPresenter.this.listener.onStateChanged();
                    }
                    if (last && atomicBoolean.get()) {
                        runnable.run();
                    }
                }

                @Override
                public void handleError(final APIClient.APIException exception) {
                    // The flag is set before the decrement, so whichever callback reaches zero
                    // already sees that an error happened.
                    atomicBoolean.set(true);
                    final boolean last = atomicInteger.decrementAndGet() == 0;
                    if (last) {
                        PhotoSelectionPresenter.this.pendingAssetIds.remove(displayableAsset.getIdentifier());
                    }
                    AppLog.warnThrowable(PhotoSelectionPresenter.TAG, "removeAssetFromSelectedFrames error for asset - " + displayableAsset.getIdentifier(), exception);
                    if (PhotoSelectionPresenter.this.listener != null) {
                        PhotoSelectionPresenter.this.listener.onStateChanged();
                    }
                    ClientAnalytics.getInstance().track("PhotoPicker: RemoveError", new HashMap<String, Object>() {
                        {
                            // The exception may be null, in which case both the code and the
                            // message are recorded as null.
                            put(ClientAnalytics.KEY_INT_ERROR_CODE, exception == null ? null : exception.getStatusCode());
                            put(ClientAnalytics.KEY_STRING_ERROR_MESSAGE, exception != null ? exception.getErrorMessage() : null);
                        }
                    });
                    if (last) {
                        runnable.run();
                    }
                }
            });
        }
    }

    /**
     * Drops the playlist and its asset ids. Returns true and refreshes the summary when it had
     * been selected; otherwise it tracks DisableAutoAdd and returns false.
     */
    public boolean removePlaylist(final Playlist playlist) {
        // Read before the removals below, so the tracked value reflects whether the playlist was
        // selected on entry.
        final boolean notSelected = !this.selectedPlaylists.containsKey(PlaylistUtilsKt.getPlaylistKey(playlist));
        this.playlistAssetIds.remove(PlaylistUtilsKt.getPlaylistKey(playlist));
        if (this.selectedPlaylists.remove(PlaylistUtilsKt.getPlaylistKey(playlist)) != null) {
            updateSummary();
            return true;
        }
        ClientAnalytics.getInstance().track("PhotoPicker: DisableAutoAdd", new HashMap<String, Object>() {
            {
                put(ClientAnalytics.KEY_IDENTIFIER, PlaylistUtilsKt.getPlaylistKey(playlist));
                put(ClientAnalytics.KEY_STRING_EXISTING, Boolean.valueOf(notSelected));
            }
        });
        return false;
    }

    /**
     * The frame's asset ids are dropped either way. It returns true and refreshes the summary only
     * when the frame was in selectedFrameMap; selectedFrames is left untouched.
     */
    public boolean removeFrame(Frame frame) {
        this.frameAssetIds.remove(frame.getId());
        if (this.selectedFrameMap.remove(frame.getId()) != null) {
            updateSummary();
            return true;
        }
        return false;
    }

    public void setListener(SelectionListener selectionListener) {
        this.listener = selectionListener;
    }

    /**
     * getSelectionState reads this flag, so the listener is told that the state changed.
     */
    public void setAutoSelectAll(boolean autoSelectAll) {
        this.autoSelectAll = autoSelectAll;
        if (this.listener != null) {
            this.listener.onStateChanged();
        }
    }

    /**
     * Replaces any earlier list with each wrapper's representative asset id. Even an empty list
     * switches getSelectionState to the pre-added path, which makes every asset not in the list
     * UNSELECTED.
     */
    public void setPreAddedAssets(List<AssetWrapper> list) {
        this.preAddedAssetIds = new ArrayList();
        for (AssetWrapper assetWrapper : list) {
            this.preAddedAssetIds.add(assetWrapper.getRepresentativeAsset().getAssetId());
        }
    }

    /**
     * The button text comes from buildAddMessage, run over every asset inside the picked wrappers
     * together with the selected playlists; the button is disabled when that message reports
     * empty.
     */
    public final void updateSummary() {
        updateReviewPrompt();
        List<DisplayableAsset> allAssets = AssetWrapperUtilKt.allAssets(this.selectedAssets.values());
        AssetLabelFormatter.StringWithState buildAddMessage = this.labelFormatter.buildAddMessage(allAssets, this.selectedPlaylists.values());
        this.confirmButton.setText(buildAddMessage.getString());
        this.confirmButton.setEnabled(!buildAddMessage.getEmpty());
    }

    /**
     * The MotionLayout goes to its end state when any picked asset is a video, and to its start
     * state otherwise. ShowReviewClipsPrompt is tracked on every call, including each call from
     * updateSummary.
     */
    public final void updateReviewPrompt() {
        Resources resources = this.reviewPrompt.getResources();
        if (hasVideos()) {
            this.motionLayout.transitionToEnd();
        } else {
            this.motionLayout.transitionToStart();
        }
        boolean hasVideoWithoutClip = hasVideoWithoutClip();
        if (hasVideoWithoutClip) {
            this.reviewPrompt.setText(resources.getString(R.string.review_clips_prompt_trim));
            // Shown only while some selected video has no clip start.
            this.warningIcon.setVisibility(View.VISIBLE);
        } else {
            this.reviewPrompt.setText(resources.getString(R.string.review_clips_prompt));
            this.warningIcon.setVisibility(View.GONE);
        }
        ClientAnalytics.getInstance().track("PhotoPicker: ShowReviewClipsPrompt", new HashMap<String, Object>() {
            {
                put(ClientAnalytics.KEY_BOOLEAN_REVIEW_CLIPS_IS_HIGHLIGHTED, Boolean.valueOf(hasVideoWithoutClip));
            }
        });
    }

    /**
     * The label is hidden when the frame manager holds exactly one frame. Otherwise, three
     * selected frames give the frame-count string with 3, one frame gives its display name, and
     * zero frames also use the count string.
     */
    public final void updateSelectionLabel() {
        if (ClientData.getInstance().getFrameManager().getFrames().size() == 1) {
            this.pickerLabel.setVisibility(View.GONE);
            return;
        }
        String frameDisplayName;
        Resources resources = confirmButton.getResources();
        if (selectedFrames.size() != 1) {
            frameDisplayName = resources.getString(R.string.add_photos_frame_count, Integer.valueOf(selectedFrames.size()));
        } else {
            frameDisplayName = FrameUtil.getFrameDisplayName(selectedFrames.iterator().next(), resources);
        }
        String string = resources.getString(R.string.add_photos_frames_label, frameDisplayName);
        SpannableString spannableString = new SpannableString(string);
        // The colour runs from the first occurrence of the frame text to the end of the string.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(confirmButton.getContext(), R.color.text_primary)), string.indexOf(frameDisplayName), string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.pickerLabel.setText(spannableString);
        this.pickerLabel.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean isSelectable() {
        return false;
    }

    /**
     * Always returns false; the log call happens only while the activity exists and is not
     * destroyed.
     */
    @Override
    public boolean isLocked() {
        AuraActivity auraActivity = activityRef.get();
        if (auraActivity != null && !auraActivity.isDestroyed()) {
            AppLog.warn("TODO", "apply selection ? ");
        }
        return false;
    }

    /**
     * Counts picked assets not covered by a selected playlist: 5 picked with 2 of them in a
     * selected playlist gives 3.
     */
    @Override
    public int getSelectionCount() {
        return getUnselectedAssets().size();
    }

    /**
     * Checks run in order: auto-select, no frames, picked, pending removal, pre-added list, then
     * the session cache. With autoSelectAll on, video assets fall through to the final UNSELECTED.
     */
    @Override
    public AssetSelectionHandler.SelectionState getSelectionState(AssetWrapper assetWrapper) {
        if (this.autoSelectAll) {
            if (!assetWrapper.getRepresentativeAsset().isVideo()) {
                return AssetSelectionHandler.SelectionState.SELECTED_AUTO;
            }
        } else if (selectedFrames.isEmpty()) {
            return AssetSelectionHandler.SelectionState.UNSELECTED;
        } else {
            String identifier = assetWrapper.getRepresentativeAsset().getIdentifier();
            if (this.selectedAssets.containsKey(identifier)) {
                return AssetSelectionHandler.SelectionState.SELECTED_ACTIVE;
            }
            if (this.pendingAssetIds.contains(identifier)) {
                return AssetSelectionHandler.SelectionState.UNSELECTED_LOADING;
            }
            if (this.preAddedAssetIds != null) {
                if (this.preAddedAssetIds.contains(assetWrapper.getRepresentativeAsset().getAssetId())) {
                    return AssetSelectionHandler.SelectionState.SELECTED_ACTIVE;
                }
                return AssetSelectionHandler.SelectionState.UNSELECTED;
            }
            // The asset counts as pre-added only when it is in every selected frame. With selected
            // frames A and B and a cache result of A, B and C, the count is 2, which equals the
            // size, so the result is SELECTED_PRE_ADDED; a result of only A gives UNSELECTED.
            List<UUID> frameIds = ClientData.getInstance().getSessionCache().findFramesContaining(assetWrapper.getRepresentativeAsset());
            if (frameIds.isEmpty()) {
                return AssetSelectionHandler.SelectionState.UNSELECTED;
            }
            int i = 0;
            for (Frame id : this.selectedFrames) {
                if (frameIds.contains(id.getId())) {
                    i++;
                }
            }
            if (i == this.selectedFrames.size()) {
                return AssetSelectionHandler.SelectionState.SELECTED_PRE_ADDED;
            }
            return AssetSelectionHandler.SelectionState.UNSELECTED;
        }
        // Reached only by a video asset while autoSelectAll is on.
        return AssetSelectionHandler.SelectionState.UNSELECTED;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void clearSelection() {
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean handleTap(AuraActivity activity) {
        return false;
    }

    /**
     * The picker's result replaces the set rather than adding to it; initialFrame goes in first,
     * ahead of the picked frames.
     */
    @Override
    public void onSelectionChanged(Collection<Frame> frames) {
        this.selectedFrames.clear();
        Frame initialFrame = this.initialFrame;
        if (initialFrame != null) {
            this.selectedFrames.add(initialFrame);
        }
        this.selectedFrames.addAll(frames);
        updateSelectionLabel();
        if (this.listener != null) {
            this.listener.onFramesChanged();
            this.listener.onStateChanged();
        }
    }

    /**
     * Goes through updateAssetSelection with a one-item list. onAssetSelected still fires on a
     * select even when the asset was pre-added and so left unchanged.
     */
    @Override
    public void setSelected(final AssetWrapper assetWrapper, boolean selected) {
        updateAssetSelection(new ArrayList<AssetWrapper>() {
            {
                add(assetWrapper);
            }
        }, selected);
        if (this.listener != null && selected) {
            this.listener.onAssetSelected(assetWrapper);
        }
    }

    /**
     * Confirm button: sends the frames, the picked assets minus those in selected playlists, and a
     * copy of the playlists, with isExport set to false.
     */
    @Override
    public void onClick(View view) {
        if (this.listener != null) {
            this.listener.onConfirmSelection(this.selectedFrames, getUnselectedAssets(), new ArrayList(this.selectedPlaylists.values()), false);
        }
    }

    /**
     * Adding a playlist with an existing key replaces both its entry and its identifier set.
     */
    public void addPlaylist(Playlist playlist, List<AssetWrapper> list) {
        this.selectedPlaylists.put(PlaylistUtilsKt.getPlaylistKey(playlist), playlist);
        HashSet hashSet = new HashSet();
        for (AssetWrapper assetWrapper : list) {
            hashSet.add(assetWrapper.getRepresentativeAsset().getIdentifier());
        }
        this.playlistAssetIds.put(PlaylistUtilsKt.getPlaylistKey(playlist), hashSet);
        updateSummary();
    }

    /**
     * Adding a frame with an existing id replaces both its entry and its identifier set.
     */
    public void addFrame(Frame frame, List<AssetWrapper> list) {
        this.selectedFrameMap.put(frame.getId(), frame);
        HashSet hashSet = new HashSet();
        for (AssetWrapper assetWrapper : list) {
            hashSet.add(assetWrapper.getRepresentativeAsset().getIdentifier());
        }
        this.frameAssetIds.put(frame.getId(), hashSet);
        updateSummary();
    }

    /**
     * Assets already SELECTED_PRE_ADDED are skipped in both directions. changed becomes true as
     * soon as any other asset is processed, including a deselect of an asset that was never
     * picked.
     */
    public void updateAssetSelection(List<AssetWrapper> list, boolean selected) {
        boolean changed = false;
        if (selected) {
            for (AssetWrapper assetWrapper : list) {
                if (!getSelectionState(assetWrapper).equals(AssetSelectionHandler.SelectionState.SELECTED_PRE_ADDED)) {
                    this.selectedAssets.put(assetWrapper.getRepresentativeAsset().getIdentifier(), assetWrapper);
                    changed = true;
                }
            }
        } else {
            for (AssetWrapper assetWrapper : list) {
                if (!getSelectionState(assetWrapper).equals(AssetSelectionHandler.SelectionState.SELECTED_PRE_ADDED)) {
                    this.selectedAssets.remove(assetWrapper.getRepresentativeAsset().getIdentifier());
                    changed = true;
                }
            }
        }
        if (changed) {
            updateSummary();
            // The event name is source followed by SelectAssets or DeselectAssets. The total count
            // is taken after the change, as the picked assets outside selected playlists.
            String eventName = this.source;
            if (selected) {
                eventName = eventName + ": SelectAssets";
            } else {
                eventName = eventName + ": DeselectAssets";
            }
            final int size = getUnselectedAssets().size();
            ClientAnalytics.getInstance().track(eventName, new HashMap<String, Object>() {
                {
                    put(ClientAnalytics.KEY_CALLER_ACTION, ClientAnalytics.VALUE_ADD);
                    put(ClientAnalytics.KEY_INT_ASSET_COUNT, 1);
                    put(ClientAnalytics.KEY_INT_TOTAL_COUNT, Integer.valueOf(size));
                }
            });
        }
    }

    /** Drops the asset from the picked assets, as when its clip review removed it. */
    public void deselect(DisplayableAsset asset) {
        if (this.selectedAssets.remove(asset.getIdentifier()) != null) {
            updateSummary();
        }
    }

    /**
     * True when at least one picked video has no clip start set.
     */
    public final boolean hasVideoWithoutClip() {
        int i = 0;
        for (AssetWrapper assetWrapper : this.selectedAssets.values()) {
            DisplayableAsset representativeAsset = assetWrapper.getRepresentativeAsset();
            if (representativeAsset.isVideo() && representativeAsset.getVideoClipStart() == null) {
                i++;
            }
        }
        return i > 0;
    }

    /**
     * True when at least one picked asset is a video.
     */
    public final boolean hasVideos() {
        int i = 0;
        for (AssetWrapper assetWrapper : this.selectedAssets.values()) {
            DisplayableAsset representativeAsset = assetWrapper.getRepresentativeAsset();
            if (representativeAsset.isVideo()) {
                i++;
            }
        }
        return i > 0;
    }

    /**
     * Returns the picked assets whose identifier is in no selected playlist's identifier set:
     * picked X and Y with a playlist holding Y gives [X].
     */
    public final List<AssetWrapper> getUnselectedAssets() {
        Set hashSet = new HashSet();
        for (Set<String> assetIds : this.playlistAssetIds.values()) {
            hashSet.addAll(assetIds);
        }
        List<AssetWrapper> arrayList = new ArrayList();
        for (AssetWrapper assetWrapper : this.selectedAssets.values()) {
            if (!hashSet.contains(assetWrapper.getRepresentativeAsset().getIdentifier())) {
                arrayList.add(assetWrapper);
            }
        }
        return arrayList;
    }

    /**
     * The order follows HashSet iteration, not the order in which frames were selected.
     */
    public List<UUID> getSelectedFrameIds() {
        List<UUID> arrayList = new ArrayList<>();
        for (Frame id : this.selectedFrames) {
            arrayList.add(id.getId());
        }
        return arrayList;
    }

    public List<Frame> getSelectedFrameList() {
        return new ArrayList(this.selectedFrames);
    }

    /**
     * Uses the frame manager's currently selected frame as the initial frame.
     */
    public PhotoSelectionPresenter(AddPhotosActivity addPhotosActivity, String source) {
        this(addPhotosActivity, source, ClientData.getInstance().getFrameManager().getSelectedFrame());
    }

    public PhotoSelectionPresenter(AddPhotosActivity addPhotosActivity, String source, Frame frame) {
        this.selectedAssets = new HashMap<>();
        this.selectedPlaylists = new HashMap<>();
        this.playlistAssetIds = new HashMap<>();
        this.selectedFrameMap = new HashMap<>();
        this.frameAssetIds = new HashMap<>();
        this.pendingAssetIds = new HashSet<>();
        this.selectedFrames = new HashSet<>();
        this.preAddedAssetIds = null;
        this.autoSelectAll = false;
        this.source = source;
        this.activityRef = new WeakReference<>(addPhotosActivity);
        this.labelFormatter = new AssetLabelFormatter(addPhotosActivity.getResources());
        this.initialFrame = frame;
        // The initial frame is seeded here and re-added by onSelectionChanged, so it never leaves
        // the selection.
        if (frame != null) {
            this.selectedFrames.add(frame);
        }
        // These lookups need every view to exist in the activity's layout, and the calls below use
        // them straight away.
        this.pickerLabel = (TextView) addPhotosActivity.findViewById(R.id.add_photo_status_frame_text_view);
        this.confirmButton = (TextView) addPhotosActivity.findViewById(R.id.add_photo_status_add_button);
        this.confirmButton.setOnClickListener(this);
        this.warningIcon = (ImageView) addPhotosActivity.findViewById(R.id.unreviewed_video_notification);
        this.reviewPrompt = (TextView) addPhotosActivity.findViewById(R.id.review_video_text);
        this.motionLayout = (MotionLayout) addPhotosActivity.findViewById(R.id.add_photo_video_review_clips_layout);
        this.motionLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                PhotoSelectionPresenter.this.onSaveClick(view);
            }
        });
        this.selectionTracker = new PlaylistFrameUpdater();
        BulkFramePicker bulkFramePicker = (BulkFramePicker) addPhotosActivity.findViewById(R.id.asset_list_bulk_frame_picker);
        // The picker's confirm stays enabled even when no frame is chosen.
        bulkFramePicker.setDisabledSubtitleRes(-1);
        bulkFramePicker.setDisabledWhenNoSelection(false);
        // Confirm only dismisses the picker; the chosen frames arrive through onSelectionChanged.
        bulkFramePicker.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PhotoSelectionPresenter.onConfirmClick(bulkFramePicker, view);
            }
        });
        bulkFramePicker.setConfirmText(R.string.bulk_frame_picker_confirm);
        this.pickerLabel.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                PhotoSelectionPresenter.this.showPicker(bulkFramePicker, source, view);
            }
        });
        // Runs last, once every view and listener is in place, to give the button, the prompt and
        // the label their first state.
        updateSummary();
        updateSelectionLabel();
    }

    public static void onConfirmClick(BulkFramePicker bulkFramePicker, View view) {
        bulkFramePicker.dismiss();
    }

    public static Set getPendingAssetIds(PhotoSelectionPresenter presenter) {
        return presenter.pendingAssetIds;
    }

    public static SelectionListener getListener(PhotoSelectionPresenter presenter) {
        return presenter.listener;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * InitialFrameIds reads the presenter's initial frame through this accessor.
     */
    public static Frame getInitialFrame(PhotoSelectionPresenter presenter) {
        return presenter.initialFrame;
    }
}
