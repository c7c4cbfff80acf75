/*
 * Keeps the frame drawer's frames and the user's asset selection in step with the picker view and
 * the frame manager, and drives saving that selection. refresh loads frames from the frame manager
 * into the picker. The picker reports changes through onSelectionChanged, which sends frame ids,
 * plus the preselected initialFrameIds, back to the frame manager. Asset taps arrive through
 * setSelected, which records them in two maps that getSelectionState reads and save sends. The
 * confirm button leads to save, which starts a selection through SelectionResultNotifier and gets
 * the outcome in onResult, while updateSaving keeps the saving flag and the listener's visibility
 * callback together.
 */
package unnamed;

import com.rendania.client.R;
import android.view.View;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.FrameSelectionManager;
import com.rendania.client.util.SelectionResultNotifier;
import com.rendania.client.views.BulkFramePicker;
import com.rendania.frame.model.Frame;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Controls the various functions of the frame drawer
 */
public class FrameDrawerPresenter
        implements AssetSelectionHandler,
        BulkFramePicker.SelectionListener,
        View.OnClickListener, SelectionResultNotifier.ResultListener {
    /**
     * Provides status updates to the listening class
     * on the frame contents
     */
    public interface FrameListener extends AssetSelectionHandler.Listener {
        /**
         * Called when the results from the frame drawer have changed
         */
        void onFrameCountChanged(int frameCount);
    }

    /**
     * Held weakly so the presenter does not keep the activity alive; each entry point that needs
     * it returns early when it is gone or destroyed.
     */
    public final WeakReference<AuraActivity> activityRef;
    /**
     * Contains the frames included in the frame drawer
     */
    public final List<Frame> frames = new ArrayList<>();
    /**
     * Ids of the preselected frames found in the drawer;
     * they are added to every selection
     */
    public final List<UUID> initialFrameIds = new ArrayList<>();
    /**
     * The view used to populate the frame images into the drawer
     */
    public final BulkFramePicker picker;
    /**
     * Assets marked as selected
     */
    public final Map<String, AssetWrapper> autoSelectedAssets = new HashMap<>();
    /**
     * Assets deselected
     */
    public final Map<String, AssetWrapper> deselectedAssets = new HashMap<>();
    /**
     * True while a save is in progress
     */
    public boolean saving;
    /**
     * True when the picker holds exactly one frame
     */
    public boolean singleFrame;
    /**
     * Listener to listen to changes in the frame list
     */
    public FrameListener listener;
    /**
     * True after a refresh until the selection is cleared
     */
    public boolean loading = false;
    /**
     * Frame ids preselected by the caller, may be null
     */
    public List<UUID> selectedFrameIds;
    /**
     * Prefix for analytics event names, also sent as their source
     */
    public String trackingPrefix;

    /**
     * Registers this presenter as the picker's confirm click listener, so pressing confirm reaches
     * onClick and then save; the frame list stays empty until refresh or onSelectionChanged fills
     * it.
     */
    public FrameDrawerPresenter(BulkFramePicker frameDrawer, FrameListener listener,
                         AuraActivity activity, String trackingPrefix,
                         List<UUID> selectedFrameIds) {
        this.picker = frameDrawer;
        this.trackingPrefix = trackingPrefix;
        this.selectedFrameIds = selectedFrameIds;
        this.picker.setConfirmClickListener(this);
        this.listener = listener;
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Both this and isLocked return the saving flag, so they are true only between
     * updateSaving(true) and updateSaving(false).
     */
    @Override
    public boolean isSelectable() {
        return saving;
    }

    /** The selection is locked while its save runs. */
    @Override
    public boolean isLocked() {
        return saving;
    }

    /**
     * Returns false with no side effects when the activity is gone. Otherwise it logs the save,
     * marks saving, collapses the sheet and starts the selection. If the start fails, it undoes
     * the saving state and returns false. The outcome of a started selection arrives later in
     * onResult.
     */
    public boolean save() {
        AuraActivity activity = activityRef.get();
        if (activity == null || activity.isDestroyed()) {
            return false;
        }

        // The event map is filled when this line runs, so its counts describe the selection about
        // to be saved.
        ClientAnalytics.getInstance().track("FrameDrawer: Save",
                new HashMap<String, Object>() {{
                    put("frame_count", frames.size());
                    put(ClientAnalytics.KEY_INT_ASSET_COUNT_ADDED, autoSelectedAssets.size());
                    put(ClientAnalytics.KEY_INT_ASSET_COUNT_REMOVED, deselectedAssets.size());
                    put(ClientAnalytics.KEY_CALLER_ACTION, ClientAnalytics.VALUE_SELECT);
                    put(ClientAnalytics.KEY_STRING_SOURCE, trackingPrefix);
                }});

        // Set before the request starts, so isLocked and isSelectable already return true while
        // the selection is starting.
        updateSaving(true);
        // The position listener is detached before collapsing, as in onClick and handleTap.
        picker.getRecyclerViewSheetLayout().setPositionListener(null);
        picker.collapseSheet();
        // The request carries the current frames plus the assets added and excluded by hand, keyed
        // by identifier in setSelected.
        FrameSelectionManager.SelectionRequest request =
                new FrameSelectionManager.SelectionRequest(
                        getClass().getSimpleName(),
                        frames)
                        .addAssetWrappers(autoSelectedAssets.values())
                        .addExcludedWrappers(deselectedAssets.values());
        // When the start fails, the saving state is reset, the listener is told of the dismissal
        // and the sheet is closed here.
        if (!SelectionResultNotifier
                .startSelection(request, activity, false, this)) {
            updateSaving(false);
            if (listener != null) {
                listener.onDismiss();
            }
            dismissSheet();
            return false;
        }

        return true;
    }

    /**
     * Receives the outcome of a selection this presenter started. Saving is cleared first. A
     * failure dismisses the sheet, while a success re-expands it unless the picker holds a single
     * frame. In both cases the error text is shown as a message.
     */
    @Override
    public void onResult(boolean success, String error, SelectionResultNotifier notifier) {
        AuraActivity activity = activityRef.get();
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        updateSaving(false);
        if (!success) {
            if (listener != null) {
                listener.onDismiss();
            }
            dismissSheet();
        } else if(!singleFrame) {
            picker.expandSheet();
        }
        AppMessages.Message2 message = AppMessages.showActivityMessageWithOptions(
                error, activity, AppMessages.shortOptions());

        // A retry action is offered only for a failure while the notifier is disabled. Tapping it
        // re-checks the activity and marks saving again only if restartSelection reports a start.
        if (!notifier.isEnabled() && !success) {
            message.setAction(R.string.checkAgain,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AuraActivity activity = activityRef.get();
                            if (activity != null && !activity.isDestroyed() &&
                                    notifier.restartSelection(activity, false,
                                            FrameDrawerPresenter.this)) {
                                FrameDrawerPresenter.this.updateSaving(true);
                            }
                        }
                    });
        }
        message.show();
    }

    @Override
    public int getSelectionCount() {
        return autoSelectedAssets.size();
    }

    /**
     * Explicit choices in the two maps win, with the auto-selected map checked first. Otherwise
     * the asset counts as auto-selected when any drawer frame contains it, according to the
     * session cache. For example, cache ids [A, B] and drawer frames [B, C] give a count of 1, so
     * the result is SELECTED_AUTO.
     */
    @Override
    public SelectionState getSelectionState(AssetWrapper assetWrapper) {
        String id = assetWrapper.getRepresentativeAsset().getIdentifier();
        if (autoSelectedAssets.containsKey(id)) {
            return SelectionState.SELECTED_AUTO;
        } else if (deselectedAssets.containsKey(id)) {
            return SelectionState.UNSELECTED;
        }

        List<UUID> frameIds = ClientData.getInstance().getSessionCache().findFramesContaining(
                assetWrapper.getRepresentativeAsset());
        // With no containing frames or an empty drawer there is nothing to match.
        if (frameIds.isEmpty() || frames.isEmpty()) {
            return SelectionState.UNSELECTED;
        }

        int assetCount = 0;
        for (Frame frame : frames) {
            if (frameIds.contains(frame.getId())) {
                assetCount++;
            }
        }

        return assetCount == 0 ?
                SelectionState.UNSELECTED : SelectionState.SELECTED_AUTO;
    }

    /**
     * Ends the active state reported by isActive, closes the picker and forgets every manual
     * choice.
     */
    @Override
    public void clearSelection() {
        loading = false;
        dismissSheet();
        autoSelectedAssets.clear();
        deselectedAssets.clear();
    }

    /**
     * Moves the asset's id into one map and out of the other, so this method never leaves an id in
     * both. The analytics total is the auto-selected count after the change.
     */
    @Override
    public void setSelected(AssetWrapper assetWrapper, boolean selected) {
        String assetId = assetWrapper.getRepresentativeAsset().getIdentifier();
        if (selected) {
            autoSelectedAssets.put(assetId, assetWrapper);
            deselectedAssets.remove(assetId);
        } else {
            autoSelectedAssets.remove(assetId);
            deselectedAssets.put(assetId, assetWrapper);
        }
        if (listener != null) {
            listener.onLoadStarted();
        }

        String action = selected ? ": SelectAssets" : ": DeselectAssets";
        final int selectionCount = autoSelectedAssets.size();
        ClientAnalytics.getInstance().track(trackingPrefix + action,
                    new HashMap<String, Object>() {{
                        put(ClientAnalytics.KEY_CALLER_ACTION, ClientAnalytics.VALUE_ADD);
                        put(ClientAnalytics.KEY_INT_ASSET_COUNT, 1);
                        put(ClientAnalytics.KEY_INT_TOTAL_COUNT, selectionCount);
                    }});
    }

    /**
     * Consumes the tap by returning true only while the sheet is open, and detaches its position
     * listener; when the sheet is collapsed the tap is left to the caller.
     */
    @Override
    public boolean handleTap(AuraActivity activity) {
        if (!picker.getRecyclerViewSheetLayout().isCollapsed()) {
            picker.getRecyclerViewSheetLayout().setPositionListener(null);
            return true;
        }

        return false;
    }

    /**
     * The ids sent to the frame manager are the picker's selection followed by initialFrameIds, so
     * an id in both is sent twice. The field list is then replaced with the picker's frames, and
     * the listener gets their count.
     */
    @Override
    public void onSelectionChanged(Collection<Frame> frames) {
        List<UUID> frameIds = new ArrayList<>();
        for (Frame frame : frames) {
            frameIds.add(frame.getId());
        }
        // keep our initial frames selected
        frameIds.addAll(initialFrameIds);

        ClientData.getInstance().getFrameManager().selectFrames(frameIds);

        this.frames.clear();
        this.frames.addAll(frames);

        if (this.listener != null) {
            this.listener.onFrameCountChanged(frames.size());
        }
    }

    /**
     * Reloads the list of frames shown in the drawer
     */
    @Override
    public void refresh() {
        // Sets the active flag first, then replaces the field list with the frame manager's
        // current frames.
        loading = true;
        frames.clear();
        // This local list shadows the field; the field receives its entries.
        List<Frame> frames = ClientData.getInstance().getFrameManager().getFrames();
        this.frames.addAll(frames);

        // Keeps, in frame order, only the ids from selectedFrameIds that match a loaded frame;
        // other ids are dropped, and a null selectedFrameIds leaves the list empty.
        initialFrameIds.clear();
        if (selectedFrameIds != null) {
            for (Frame frame : frames) {
                if (selectedFrameIds.contains(frame.getId())) {
                    initialFrameIds.add(frame.getId());
                }
            }
        }

        // Taken from the picker's own count, not from the frames just loaded, and read before
        // showFrames; a single-frame picker skips showFrames and the sheet close.
        singleFrame = picker.getFrameCount() == 1;
        if(!singleFrame) {
            picker.showFrames(this.frames, this.selectedFrameIds, this, trackingPrefix);
            // singleFrame is false here, so this is the loaded list size, and an empty load closes
            // the sheet.
            if (getFrameCount() <= 0) {
                picker.getRecyclerViewSheetLayout().close(null);
            }
        }

        if (listener != null) {
            listener.onLoadFinished();
        }
    }

    @Override
    public boolean isActive() {
        return loading;
    }

    /**
     * Confirm button handler registered in the constructor.
     */
    @Override
    public void onClick(View v) {
        picker.getRecyclerViewSheetLayout().setPositionListener(null);
        save();
    }

    // getter and setters

    public int getSelectedCount() {
        return deselectedAssets.size();
    }

    public int getFrameCount() {
        // Reports 1 in single-frame mode whatever the list holds.
        return singleFrame ? 1 : frames.size();
    }

    public final void dismissSheet() {
        picker.dismiss();
    }

    public boolean isSingleFrame() {
        return singleFrame;
    }

    /**
     * Each change of the saving flag goes through here, so the listener's visibility callback
     * stays in step with isLocked.
     */
    public final void updateSaving(boolean saving) {
        this.saving = saving;
        if (this.listener != null) {
            this.listener.onVisibilityChanged(saving);
        }
    }
}
