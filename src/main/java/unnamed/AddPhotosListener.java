/*
 * Adapts an asset grid to the add-photos screen. It holds the screen's activity weakly and turns
 * selection requests into marks on the activity's selection manager. It asks for confirmation
 * before removing an asset from frames. When the recycler is ready, it switches the grid fragment
 * into selection mode and reports the scroll position back to the activity. attachActivity must
 * run before canSelectAsset or addAsset, because those read activityRef without a null check; only
 * onRecyclerReady tolerates it being unset.
 */
package unnamed;


import com.rendania.client.R;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.ui.add_photos.AddPhotosActivity;
import com.rendania.client.ui.asset_list.AssetGridFragment;
import com.rendania.client.util.AssetDetailBridgeHelper;

import java.lang.ref.WeakReference;

public class AddPhotosListener implements AssetGridFragment.AssetListInterface, AssetGridViewHolder.AssetActionListener {

    /**
     * Weak so that this listener does not keep a finished activity alive; each use reads it
     * through get() and gives up when it has been cleared.
     */
    public WeakReference<AddPhotosActivity> activityRef;
    /**
     * Running vertical scroll position built up from scroll deltas and passed to the activity on
     * each scroll; it is reset to 0 whenever the list reports offset 0.
     */
    public int scrollOffset = 0;

    public static AddPhotosListener newInstance() {
        return new AddPhotosListener();
    }

    public void attachActivity(AddPhotosActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public boolean selectAsset(AssetWrapper asset) {
        // Returns true with no side effect; the asset is marked selected in canSelectAsset
        // instead.
        return true;
    }

    @Override
    public boolean canSelectAsset(AssetWrapper asset) {
        // Marks the asset selected and reports success; returns false only when the activity has
        // been collected.
        AddPhotosActivity activity = activityRef.get();
        if (activity != null) {
            activity.selectionManager.setSelected(asset, true);
            return true;
        }
        return false;
    }

    @Override
    public void onListInactive() {
    }

    @Override
    public void registerBridge(AssetDetailBridgeHelper.PagerHost bridge) {
    }

    @Override
    public void addAsset(final AssetWrapper asset) {
        AddPhotosActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        final PhotoSelectionPresenter presenter = activity.selectionManager;
        // Tracked when the dialog is shown, before the user picks either button.
        ClientAnalytics.getInstance().track("PhotoPicker: ShowRemoveConfirmation");
        new AlertDialog.Builder(activity, R.style.AppTheme_Dialog)
                .setTitle(2131951884)
                .setMessage(2131951881)
                .setNegativeButton(2131951882, (dialog, which) -> {
                    ClientAnalytics.getInstance().track("PhotoPicker: CancelRemoval");
                })
                .setPositiveButton(2131951883, (dialog, which) -> {
                    // Removal runs only on the positive button, using the activity and presenter
                    // captured when the dialog was built.
                    presenter.removeAssetFromFrames(activity, asset.getRepresentativeAsset(), "AddPhotos");
                })
                .show();
    }

    @Override
    public void openAsset(AssetWrapper asset, ImageView view) {
    }

    @Override
    public void deselectAsset(AssetWrapper asset) {
    }

    @Override
    public void onRecyclerReady(RecyclerView recyclerView) {
        // activityRef stays null until attachActivity is called, so this callback can arrive early
        // without failing.
        if (this.activityRef == null) {
            return;
        }

        final AddPhotosActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        // Selection mode is entered only if the fragment found under this tag is an
        // AssetGridFragment; otherwise this step is skipped.
        Fragment assetFragment = activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_ASSETS");
        if (assetFragment instanceof AssetGridFragment) {
            ((AssetGridFragment) assetFragment).enterAssetSelectionMode(activity.selectionManager);
        }

        View barContainer = activity.findViewById(R.id.action_bar_container);
        if (barContainer != null) {
            // The action bar scroll listener is added only when that container exists in the
            // current layout.
            recyclerView.addOnScrollListener(new ViewScrollListener(barContainer));
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                final int offset = recyclerView.computeVerticalScrollOffset();
                // keep the tracked offset from going negative
                if (offset == 0) {
                    scrollOffset = 0;
                } else {
                    // Example: with a tracked 300 and dy of -500, max(-200, 0) gives 0, so a fast
                    // upward fling cannot leave a negative total before the list reaches offset 0.
                    scrollOffset = Math.max(scrollOffset + dy, 0);
                }

                // Scroll events raised during a layout pass are not forwarded, though the offset
                // above is still updated; a non-negative dy is passed to the activity as the first
                // flag.
                if (!recyclerView.isInLayout()) {
                    activity.onAssetsScrolled(dy >= 0, scrollOffset);
                }
            }
        });
    }

    @Override
    public void onSelectionModeChanged(boolean selectionModeOn) {
    }
}
