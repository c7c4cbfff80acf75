/*
 * Reviews a pending smart add: it shows the assets matched by a SmartAdd in a grid, lets the user
 * pick them, and adds the picked ones to the frame. startPendingSmartAdd launches it with an
 * action string and extras. onSetupContent checks both, loads the frame, installs
 * SmartAddAssetsFragment under "FRAGMENT_TAG_ASSETS" and wires the save button. The selection is
 * kept in a map keyed by asset identifier, and each change goes through refreshSummary to
 * updateSaveButton, which recomputes the button label. Saving marks each included person as
 * reviewed on the store executor and sends a SelectionRequest; on success it broadcasts photo and
 * video counts and finishes.
 */
package com.rendania.client.ui.asset_list;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.model.SmartAddInfo;
import com.rendania.client.model.Store;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.asset_list.AssetGridFragment.AssetListInterface;
import com.rendania.client.ui.smart_add.SmartAddManageActivity;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.AssetDetailBridgeHelper;
import com.rendania.client.util.FrameSelectionManager;
import com.rendania.client.util.FrameSelectionManager.SelectionCallback;
import com.rendania.client.util.FrameSelectionManager.SelectionRequest;
import com.rendania.client.util.IntentUtil;
import com.rendania.client.views.AssetListBigButton;
import com.rendania.client.views.AssetListBigButton.TextStyle;
import com.rendania.client.views.SelectAllMenuView;
import com.rendania.client.views.SelectAllMenuView.SelectAllState;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.SmartAdd;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.AssetLabelFormatter;
import unnamed.AssetLabelFormatter.StringWithState;
import unnamed.AssetSelectionHandler;
import unnamed.AssetGridViewHolder;
import unnamed.AssetGridAdapter;
import unnamed.ProcessOptions;
import unnamed.Scheduler;
import unnamed.SmartAddAssetsFragment;
import unnamed.SmartAddFilter;

public class SuggestedPeopleActivity extends AuraActivity {
    public AssetListBigButton saveButton;
    public SelectAllMenuView selectAllView;
    /**
     * Created in onSetupContent. updateSaveButton uses it to build the save label from the
     * selected assets.
     */
    public AssetLabelFormatter summaryFormatter;
    public Frame frame;
    /**
     * Taken from the SmartAdd. markReviewed walks these ids after a save.
     */
    public Collection<UUID> includedPeopleIds;
    /**
     * Read from the intent at the end of onSetupContent. When false, onCreateOptionsMenu removes
     * the manage menu item.
     */
    public boolean includeSmartAddManage;

    @AuraActivity.Implements({AssetListInterface.class, AssetGridViewHolder.AssetActionListener.class})
    public SuggestedPeopleFragmentListener fragmentListener = SuggestedPeopleFragmentListener.create();

    /**
     * An inner class, not a static one, so it can call refreshSummary on the outer activity after
     * each change. Keying by the representative asset's identifier means two wrappers with the
     * same asset count as one selection.
     */
    public class SuggestedPeopleSelection implements AssetSelectionHandler {
        public final Map<String, DisplayableAsset> assetMap;

        public SuggestedPeopleSelection() {
            this.assetMap = new HashMap<>();
        }

        @Override
        public boolean isSelectable() {
            return false;
        }

        @Override
        public boolean isLocked() {
            return false;
        }

        /**
         * Applies the whole batch first and refreshes the save button once at the end, not once
         * per asset.
         */
        public void setAssetsSelected(List<AssetWrapper> wrappers, boolean isSelected) {
            for (AssetWrapper wrapper : wrappers) {
                if (isSelected) {
                    this.assetMap.put(wrapper.getRepresentativeAsset().getIdentifier(), wrapper.getRepresentativeAsset());
                } else {
                    this.assetMap.remove(wrapper.getRepresentativeAsset().getIdentifier());
                }
            }
            SuggestedPeopleActivity.refreshSummary(SuggestedPeopleActivity.this);
        }

        @Override
        public int getSelectionCount() {
            return this.assetMap.size();
        }

        /**
         * Matches by identifier, so any wrapper whose representative asset has a selected
         * identifier shows as selected.
         */
        @Override
        public SelectionState getSelectionState(AssetWrapper assetWrapper) {
            if (this.assetMap.containsKey(assetWrapper.getRepresentativeAsset().getIdentifier())) {
                return SelectionState.SELECTED_ACTIVE;
            }
            return SelectionState.UNSELECTED;
        }

        /**
         * Left empty. Deselecting goes through setSelected or setAssetsSelected.
         */
        @Override
        public void clearSelection() {
        }

        @Override
        public void setSelected(AssetWrapper assetWrapper, boolean selected) {
            if (selected) {
                this.assetMap.put(assetWrapper.getRepresentativeAsset().getIdentifier(), assetWrapper.getRepresentativeAsset());
            } else {
                this.assetMap.remove(assetWrapper.getRepresentativeAsset().getIdentifier());
            }
            SuggestedPeopleActivity.refreshSummary(SuggestedPeopleActivity.this);
        }

        @Override
        public boolean handleTap(AuraActivity activity) {
            return false;
        }

        /**
         * Returns a new list on each call. Its order follows HashMap iteration, which is not
         * defined.
         */
        public List<DisplayableAsset> selectedAssets() {
            return new ArrayList<>(this.assetMap.values());
        }

        @Override
        public void refresh() {

        }

        @Override
        public boolean isActive() {
            return true;
        }
    }

    public final SuggestedPeopleSelection selection = new SuggestedPeopleSelection();

    /**
     * The view is unused.
     */
    private void onSaveClicked(View view) {
        saveSmartAdd();
    }

    /**
     * Writes a last-reviewed time for each included person on this frame. saveSmartAdd runs it on
     * the store executor, not on the UI thread.
     */
    public final void markReviewed() {
        for (UUID personId : this.includedPeopleIds) {
            SmartAddInfo.updateLastReviewedAt(Store.getInstance(this), this.frame.getId(), personId);
        }
    }

    /**
     * The action string set here is required by onSetupContent, which finishes on any other
     * action. The extras carry the SmartAdd and the manage-menu flag.
     */
    public static void startPendingSmartAdd(FragmentActivity from, SmartAdd smartAdd, boolean includeSmartAddManage) {
        Intent intent = new Intent(from, SuggestedPeopleActivity.class);
        intent.setAction("ACTION_PENDING_SMART_ADD");
        intent.putExtra("EXTRA_SERIALIZABLE_SMART_ADD", smartAdd);
        intent.putExtra("EXTRA_BOOLEAN_INCLUDE_SMART_ADD_MANAGE", includeSmartAddManage);
        from.startActivity(intent, ProcessOptions.makeCustomAnimation(from, (int) R.anim.slide_up, (int) R.anim.hold).toBundle());
    }

    /**
     * Sends the action view's click through onOptionsItemSelected, so it reaches the same
     * select-all branch as a menu tap.
     */
    public final void onSelectAllMenuClicked(MenuItem item, View view) {
        onOptionsItemSelected(item);
    }

    /**
     * The view's state shows what a tap will do. In DESELECT, every adapter item is unselected and
     * the view flips to SELECT_ALL; in any other state, all items are selected and it flips to
     * DESELECT. The full range is then notified with a new payload object so every cell rebinds
     * its selection state. If the tagged fragment is not an AssetGridFragment, nothing changes.
     */
    public final void toggleSelectAll(SelectAllMenuView view) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_ASSETS");
        if (fragment instanceof AssetGridFragment) {
            AssetGridAdapter adapter = ((AssetGridFragment) fragment).getAssetAdapter();
            if (SelectAllState.DESELECT.equals(view.getCurrentState())) {
                this.selection.setAssetsSelected(adapter.getAllItems(), false);
                adapter.notifyChanged(0, adapter.getItemCount(), new Object());
                view.setState(SelectAllState.SELECT_ALL);
            } else {
                this.selection.setAssetsSelected(adapter.getAllItems(), true);
                adapter.notifyChanged(0, adapter.getItemCount(), new Object());
                view.setState(SelectAllState.DESELECT);
            }
        }
    }

    public final void updateSaveButton() {
        // The second list passed to the formatter is empty. The button is enabled only when the
        // resulting message is not empty. onSetupContent calls this once with no selection, which
        // sets the starting label.
        StringWithState saveButtonState = this.summaryFormatter.buildAddMessage(this.selection.selectedAssets(), new ArrayList());
        this.saveButton.setText(saveButtonState.getText(), false, TextStyle.LIGHT);
        this.saveButton.setButtonEnabled(!saveButtonState.isEmpty());
    }

    /**
     * Assets are split into videos and photos only to count them for the success broadcast. The
     * full list is what gets added to the frame.
     */
    public final void saveSmartAdd() {
        List<DisplayableAsset> assets = this.selection.selectedAssets();
        List<DisplayableAsset> videos = new ArrayList<>();
        List<DisplayableAsset> photos = new ArrayList<>();
        if (assets == null) {
            AppLog.assertFail("selectedAssets == null");
            finish();
            return;
        }
        for (DisplayableAsset asset : assets) {
            if (asset.isVideo()) {
                videos.add(asset);
            } else {
                photos.add(asset);
            }
        }
        // Marking people as reviewed is queued before the request is sent, so it happens whether
        // or not the save succeeds.
        Scheduler.execute(() -> {
            markReviewed();
        }, Store.STORE_EXECUTOR);
        ClientAnalytics.getInstance().track("SmartAddReview: Save");
        List<Frame> frames = new ArrayList<>();
        frames.add(this.frame);
        this.saveButton.setLoading();
        FrameSelectionManager.createSelection(this, false, new SelectionRequest("SmartAddReview", frames).addAssets(assets).setCallback(new SelectionCallback() {
            @Override
            public void onSuccess(Collection<APIClient.APIException> errors) {
                // If the activity is below STARTED when the result arrives, the callback does
                // nothing at all, including leaving the button loading.
                if (SuggestedPeopleActivity.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    SuggestedPeopleActivity.this.saveButton.setDoneLoading();
                    ClientData.getInstance().addRecentPhotosActivity(SuggestedPeopleActivity.this.frame.getId(), ClientData.getInstance().getAccountManager().getCurrentUser(), SuggestedPeopleActivity.this);
                    // Broadcasts photo count, zero, and video count. For example, 3 photos and 1
                    // video send (3, 0, 1).
                    IntentUtil.broadcastIntValues(SuggestedPeopleActivity.this, photos.size(), 0, videos.size());
                    SuggestedPeopleActivity.this.finish();
                }
            }

            @Override
            public void onError(Collection<APIClient.APIException> errors) {
                if (SuggestedPeopleActivity.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    // The error message falls back to the formatter's quantity text for these
                    // assets and frames. It is indefinite and dismissible, and the activity stays
                    // open so the user can try again.
                    AppMessages.showActivityMessageWithOptions(AppMessages.getCombinedErrorMessage(SuggestedPeopleActivity.this.getResources(), errors, new AssetLabelFormatter(SuggestedPeopleActivity.this.getResources()).getDeleteFramesQuantity(assets, frames)), SuggestedPeopleActivity.this, AppMessages.longOptions().indefinite().dismissible()).show();
                    SuggestedPeopleActivity.this.saveButton.setDoneLoading();
                }
            }
        }));
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.none, R.anim.slide_out_bottom);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancel is tracked after super.onBackPressed() has run.
        ClientAnalytics.getInstance().track("SmartAddReview: Cancel");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The select-all item gets a custom action view that starts in SELECT_ALL. Its clicks are
        // routed back through onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_select_all, menu);
        MenuItem selectAllItem = menu.findItem(R.id.menu_select_all);
        this.selectAllView = new SelectAllMenuView(this);
        this.selectAllView.setState(SelectAllState.SELECT_ALL);
        selectAllItem.setActionView(this.selectAllView);
        SuggestedPeopleActivity activity = this;
        this.selectAllView.setOnClickListener(view -> activity.onSelectAllMenuClicked(selectAllItem, view));
        if (!this.includeSmartAddManage) {
            menu.removeItem(R.id.manage_smart_add_menu_item);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home only records the cancel event, then falls through to super so the default up
        // handling still runs.
        if (item.getItemId() == android.R.id.home) {
            ClientAnalytics.getInstance().track("SmartAddReview: Cancel");
        } else if (item.getItemId() == R.id.menu_select_all && this.selectAllView != null) {
            toggleSelectAll(this.selectAllView);
            return true;
        } else if (item.getItemId() == R.id.manage_smart_add_menu_item) {
            // Opens the manage screen for this frame and closes this review screen.
            startActivity(SmartAddManageActivity.createIntent(this, this.frame.getId()));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSetupContent(Bundle savedInstanceState) {
        super.onSetupContent(savedInstanceState);
        setContentView((int) R.layout.suggested_people_activity);
        this.fragmentListener.attach(this);
        setSupportActionBar((Toolbar) findViewById(R.id.smart_add_toolbar));
        setUpToolbar(true, (int) R.string.suggested_activity_title);
        // Only the action set by startPendingSmartAdd is accepted. Any other action asserts and
        // finishes.
        if (!"ACTION_PENDING_SMART_ADD".equals(getIntent().getAction())) {
            AppLog.assertFail("unhandled action: " + getIntent().getAction());
            finish();
            return;
        }

        SmartAdd smartAdd = (SmartAdd) getIntent().getSerializableExtra("EXTRA_SERIALIZABLE_SMART_ADD");
        if (smartAdd == null) {
            AppLog.warn(this.tag, "smartAdd == null");
            finish();
            return;
        }

        UUID frameId = smartAdd.getFrameId();
        // The frame is looked up by the SmartAdd's frame id and kept for saving, marking review
        // and the manage item.
        this.frame = ClientData.getInstance().getFrameManager().getFrame(frameId);
        SmartAddFilter criteria = new SmartAddFilter(smartAdd);
        this.includedPeopleIds = smartAdd.getIncludedPeopleIds();
        // The tag must match the lookups in toggleSelectAll and onRecyclerReady, which find the
        // grid by it.
        getSupportFragmentManager().beginTransaction().replace(R.id.asset_list_container, SmartAddAssetsFragment.newInstance(frameId, criteria), "FRAGMENT_TAG_ASSETS").commit();
        this.summaryFormatter = new AssetLabelFormatter(getResources());
        this.saveButton = (AssetListBigButton) findViewById(R.id.suggested_people_add_button);
        SuggestedPeopleActivity activity = this;
        this.saveButton.setOnClickListener(view -> activity.onSaveClicked(view));
        updateSaveButton();

        this.includeSmartAddManage = getIntent().getBooleanExtra("EXTRA_BOOLEAN_INCLUDE_SMART_ADD_MANAGE", false);
        ClientAnalytics.getInstance().track("SmartAddReview: View");
    }

    /**
     * Connects the grid to the activity through a weak reference set by attach. Most callbacks are
     * no-ops. canSelectAsset both records the selection and allows it. onRecyclerReady starts
     * selection mode with the activity's selection.
     */
    public static class SuggestedPeopleFragmentListener implements AssetListInterface, AssetGridViewHolder.AssetActionListener {
        public WeakReference<SuggestedPeopleActivity> activityRef;

        public static SuggestedPeopleFragmentListener create() {
            return new SuggestedPeopleFragmentListener();
        }

        @Override
        public void addAsset(AssetWrapper assetWrapper) {
        }

        @Override
        public void openAsset(AssetWrapper assetWrapper, ImageView sharedView) {
        }

        @Override
        public boolean selectAsset(AssetWrapper assetWrapper) {
            return true;
        }

        @Override
        public boolean canSelectAsset(AssetWrapper assetWrapper) {
            // If the activity is gone, selection is refused. The call to setSelected below marks
            // the asset as chosen as a side effect of this check.
            SuggestedPeopleActivity activity = (SuggestedPeopleActivity) this.activityRef.get();
            if (activity == null) {
                return false;
            }
            SuggestedPeopleActivity.getSelection(activity).setSelected(assetWrapper, true);
            return true;
        }

        @Override
        public void deselectAsset(AssetWrapper assetWrapper) {
        }

        @Override
        public void onListInactive() {
        }

        @Override
        public void onSelectionModeChanged(boolean selectionMode) {
        }

        @Override
        public void registerBridge(AssetDetailBridgeHelper.PagerHost bridge) {
        }

        public void attach(SuggestedPeopleActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onRecyclerReady(RecyclerView recyclerView) {
            // Does nothing if the activity has been collected. attach must have run first, or
            // activityRef is null.
            SuggestedPeopleActivity activity = (SuggestedPeopleActivity) this.activityRef.get();
            if (activity != null) {
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_ASSETS");
                if (fragment instanceof AssetGridFragment) {
                    ((AssetGridFragment) fragment).enterAssetSelectionMode(SuggestedPeopleActivity.getSelection(activity));
                }
            }
        }
    }

    public static AssetListBigButton getSaveButton(SuggestedPeopleActivity activity) {
        return activity.saveButton;
    }

    public static Frame getFrame(SuggestedPeopleActivity activity) {
        return activity.frame;
    }

    /**
     * Used by the inner selection class after each change to rebuild the save button label.
     */
    public static void refreshSummary(SuggestedPeopleActivity activity) {
        activity.updateSaveButton();
    }

    public static SuggestedPeopleSelection getSelection(SuggestedPeopleActivity activity) {
        return activity.selection;
    }
}
