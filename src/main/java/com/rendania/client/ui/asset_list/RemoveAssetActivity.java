/*
 * Lets the user pick assets of one frame in a grid and remove them from that frame. onSetupContent
 * loads the frame from the intent, binds a RemoveAssetSelection to the bottom button, attaches the
 * fragment listener and installs the picker fragment under the tag "FRAGMENT_TAG_ASSETS". When the
 * grid reports its RecyclerView ready, the listener puts it into selection mode with the
 * activity's selection, so taps change the selected set and the button text. A button click runs
 * confirmRemove, which may ask for confirmation, then sends a SelectionRequest through
 * FrameSelectionManager; its callbacks stop the button's loading state and report the outcome.
 */
package com.rendania.client.ui.asset_list;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.asset_list.AssetGridFragment.AssetListInterface;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.AssetDetailBridgeHelper;
import com.rendania.client.util.FrameSelectionManager;
import com.rendania.client.util.FrameSelectionManager.SelectionCallback;
import com.rendania.client.util.FrameSelectionManager.SelectionRequest;
import com.rendania.client.views.AssetListBigButton;
import com.rendania.client.views.AssetListBigButton.TextStyle;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import unnamed.AssetFilters;
import unnamed.AssetSelectionHandler;
import unnamed.AssetGridViewHolder;
import unnamed.FrameUtil;
import unnamed.PhotoPickerFragment;
import unnamed.PhotoPickerHostData;
import unnamed.PhotoPickerOptions;
import unnamed.ViewUtil;

public class RemoveAssetActivity extends AuraActivity {

    /**
     * Created in onSetupContent, so it is null before that runs. The button label, the grid's
     * selection mode and the remove callbacks all share this one instance.
     */
    public RemoveAssetSelection selection;

    /**
     * Attached to this activity in onSetupContent. Until then its weak reference is unset.
     */
    @AuraActivity.Implements({AssetListInterface.class, AssetGridViewHolder.AssetActionListener.class})
    public RemoveAssetFragmentListener fragmentListener = RemoveAssetFragmentListener.create();


    /**
     * The clicked view is not used; the click goes straight to the confirmation step.
     */
    public final void onRemoveClicked(final AssetListBigButton button, Frame frame, final View view) {
        confirmRemove(button, frame);
    }

    /**
     * Both messages are built before the request is sent, using the selection size at click time.
     * The success callback clears the selection, so a later count would be zero. With 3 selected,
     * the success text uses the plural form for 3 and formats in 3.
     */
    public final void confirmRemove(final AssetListBigButton button, Frame frame) {
        final String defaultErrorMessage = getResources().getQuantityString(R.plurals.remove_asset_error, RemoveAssetSelection.getSelected(selection).size());
        final String successMessage = getResources().getQuantityString(R.plurals.remove_asset_success, RemoveAssetSelection.getSelected(selection).size(), RemoveAssetSelection.getSelected(selection).size());
        final List<Frame> frames = new ArrayList<>();
        frames.add(frame);
        // The request is built once, before the ownership check, so the direct path and the dialog
        // path send the same request. The selected wrappers go in as excluded wrappers of this
        // frame.
        SelectionRequest request = new SelectionRequest("RemovePhotos", frames).addExcludedWrappers(RemoveAssetSelection.getSelected(selection)).setCallback(new SelectionCallback() {
            @Override
            public void onSuccess(Collection<APIClient.APIException> errors) {
                button.setDoneLoading();
                // clear() also calls updateButton, so the button returns to its disabled prompt.
                RemoveAssetActivity.getSelection(RemoveAssetActivity.this).clear();
                // The message is only shown while the activity is resumed. The button and
                // selection are reset in either case.
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    AppMessages.showActivityMessageWithOptions(successMessage, RemoveAssetActivity.this, AppMessages.longOptions()).show();
                }
            }

            @Override
            public void onError(Collection<APIClient.APIException> errors) {
                button.setDoneLoading();
                ClientAnalytics.getInstance().track("RemovePhotos: Error");
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    AppMessages.showActivityMessageWithOptions(AppMessages.getCombinedErrorMessage(getResources(), errors, defaultErrorMessage), RemoveAssetActivity.this, AppMessages.longOptions()).show();
                }
            }
        });

        // The current user's id is compared with each selected asset's owner id below.
        PushdModel currentUser = ClientData.getInstance().getAccountManager().getCurrentUser();
        // Removing assets that belong to someone else needs a confirmation first
        for (AssetWrapper wrapper : (Set<AssetWrapper>) RemoveAssetSelection.getSelected(selection)) {
            if (!currentUser.getId().equals(wrapper.getRepresentativeAsset().getOwnerId())) {
                final RemoveAssetActivity activity = this;
                new AlertDialog.Builder(this, R.style.RemoveAssetConfirmDialog)
                        .setTitle(R.string.remove_asset_confirm_title)
                        .setMessage(activity.getResources().getQuantityString(R.plurals.remove_asset_confirm_message, RemoveAssetSelection.getSelected(selection).size()))
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.remove, (dialog, which) -> {
                            // Cancel has no listener, so dismissing leaves the selection as it was
                            // and the button not loading.
                            activity.finalRemove(button, request, dialog, which);
                        })
                        .show();
                return;
            }
        }

        // Loading starts only here or in finalRemove. Each callback path ends it with
        // setDoneLoading.
        button.setLoading();
        FrameSelectionManager.createSelection(this, true, request);
    }

    /**
     * The dialog and which arguments are unused. This runs the same two steps as the direct path
     * in confirmRemove.
     */
    public final void finalRemove(AssetListBigButton button, SelectionRequest request, DialogInterface dialog, int which) {
        button.setLoading();
        FrameSelectionManager.createSelection(this, true, request);
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish(), which is the order this transition call
        // needs.
        overridePendingTransition(R.anim.noop, R.anim.slide_down);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClientAnalytics.getInstance().track("RemovePhotos: View");
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.remove_asset_fragment_container;
    }

    @Override
    public void onSetupContent(Bundle savedInstanceState) {
        super.onSetupContent(savedInstanceState);
        setContentView((int) R.layout.activity_remove_asset);
        // If no frame exists for this id, the activity asserts and finishes before any view is
        // wired. It returns early so nothing below runs without a frame.
        UUID frameId = (UUID) getIntent().getSerializableExtra("EXTRA_SERIALIZABLE_FRAME_ID");
        final Frame frame = ClientData.getInstance().getFrameManager().getFrame(frameId);
        if (frame == null) {
            AppLog.assertFail("frame null [frameId: " + frameId + "]");
            finish();
            return;
        }
        setSupportActionBar((Toolbar) findViewById(R.id.simple_toolbar));
        setUpToolbar(true, (int) R.string.remove_asset_activity_title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);
        }
        final AssetListBigButton button = (AssetListBigButton) findViewById(R.id.remove_asset_button);
        // The constructor calls updateButton, so the button starts disabled with the prompt text.
        this.selection = new RemoveAssetSelection(button);
        this.fragmentListener.attach(this);
        // The listener fires on the first layout, removes itself so it runs once, then gives the
        // grid a bottom inset equal to the button's outer height. If the tagged fragment is not an
        // AssetGridFragment, the inset is skipped.
        button.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                button.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Fragment fragment = RemoveAssetActivity.this.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_ASSETS");
                if (fragment instanceof AssetGridFragment) {
                    ((AssetGridFragment) fragment).setBottomInset((int) ViewUtil.getOuterHeight(button), 0);
                }
            }
        });
        RemoveAssetActivity activity = this;
        button.setOnClickListener(view -> activity.onRemoveClicked(button, frame, view));

        // Adding assets is turned off, because this picker only selects assets to remove.
        PhotoPickerHostData hostData = new PhotoPickerHostData(frameId, false) {
            @Override
            public boolean isAddEnabled() {
                return false;
            }
        };

        // The filter's first two flags come from the frame's portrait and 16x10 landscape checks.
        AssetFilters.PhotoPickerAssetFilter filter = new AssetFilters.PhotoPickerAssetFilter(frame.isPortrait(), FrameUtil.isLandscape16x10(frame), true, true);

        PhotoPickerFragment fragment = PhotoPickerFragment.newInstance(new PhotoPickerOptions(getString(R.string.remove_asset_activity_title), hostData, filter, false, false));

        // The tag must match the lookups in the layout listener and in onRecyclerReady, which find
        // the grid by this tag.
        getSupportFragmentManager().beginTransaction().replace(R.id.asset_list_container, fragment, "FRAGMENT_TAG_ASSETS").commit();
    }

    /**
     * Holds the chosen wrappers in a HashSet, so selecting the same wrapper twice keeps one entry.
     * setSelected and clear both end in updateButton, which keeps the button label and enabled
     * state in step with the set size.
     */
    public static class RemoveAssetSelection implements AssetSelectionHandler {
        public AssetListBigButton button;
        public Set<AssetWrapper> selected = new HashSet<>();

        public RemoveAssetSelection(AssetListBigButton button) {
            this.button = button;
            updateButton();
        }

        @Override
        public boolean isSelectable() {
            return false;
        }

        @Override
        public int getSelectionCount() {
            return this.selected.size();
        }

        @Override
        public SelectionState getSelectionState(AssetWrapper assetWrapper) {
            if (this.selected.contains(assetWrapper)) {
                return SelectionState.SELECTED_ACTIVE;
            }
            return SelectionState.UNSELECTED;
        }

        @Override
        public boolean isLocked() {
            return false;
        }

        /**
         * Left empty. Only clear() empties the set here.
         */
        @Override
        public void clearSelection() {
        }

        @Override
        public void setSelected(AssetWrapper assetWrapper, boolean selected) {
            if (!selected) {
                this.selected.remove(assetWrapper);
            } else {
                this.selected.add(assetWrapper);
            }
            updateButton();
        }

        @Override
        public boolean handleTap(AuraActivity activity) {
            return false;
        }

        public void clear() {
            this.selected.clear();
            updateButton();
        }

        @Override
        public void refresh() {
        }

        @Override
        public boolean isActive() {
            return true;
        }

        /**
         * With zero selected, the button shows the prompt and is disabled. Otherwise it shows the
         * plural remove command with the count and is enabled; for example, 2 selected gives the
         * plural form for 2 with 2 formatted in.
         */
        public final void updateButton() {
            if (this.selected.size() == 0) {
                this.button.setText(this.button.getResources().getString(R.string.select_assets_to_remove), false, TextStyle.NORMAL);
                this.button.setButtonEnabled(false);
                return;
            }
            this.button.setText(this.button.getResources().getQuantityString(R.plurals.remove_asset_command, this.selected.size(), new Object[]{Integer.valueOf(this.selected.size())}), false, TextStyle.NORMAL);
            this.button.setButtonEnabled(true);
        }

        /**
         * Returns the live set, not a copy, as a raw Set, so callers cast it.
         */
        public static Set getSelected(RemoveAssetSelection selection) {
            return selection.selected;
        }
    }

    /**
     * Connects the grid to the activity. Most callbacks are no-ops, and selectAsset and
     * canSelectAsset always return true. The one with work is onRecyclerReady, which starts
     * selection mode.
     */
    public static class RemoveAssetFragmentListener implements AssetListInterface, AssetGridViewHolder.AssetActionListener {
        public WeakReference<RemoveAssetActivity> activityRef;

        public static RemoveAssetFragmentListener create() {
            return new RemoveAssetFragmentListener();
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

        public void attach(RemoveAssetActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onRecyclerReady(RecyclerView recyclerView) {
            // The reference is weak, so the activity may already be gone; in that case nothing
            // happens. attach must have run first, or activityRef is null.
            RemoveAssetActivity activity = (RemoveAssetActivity) this.activityRef.get();
            if (activity != null) {
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_ASSETS");
                if (fragment instanceof AssetGridFragment) {
                    ((AssetGridFragment) fragment).enterAssetSelectionMode(RemoveAssetActivity.getSelection(activity));
                }
            }
        }
    }

    /**
     * A static accessor used by the success callback and the fragment listener to reach the
     * selection.
     */
    public static RemoveAssetSelection getSelection(RemoveAssetActivity activity) {
        return activity.selection;
    }
}
