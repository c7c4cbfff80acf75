/*
 * Adds bulk selection to the asset detail pager for subclasses that supply a SelectionController
 * through createController. Selection starts from the bulk button: startBulkSelect creates the
 * controller, preselects the current page's asset and enters it, and selectionHelper stays
 * non-null until exitSelectionMode releases and clears it. While a selection is active, taps
 * toggle the current asset instead of reaching the base handler, and refreshed fragments read
 * their marks from getSelectionState. Leaving with selected assets goes through
 * confirmLeaveSelection, which shows a warning dialog and logs how it was shown and answered.
 */
package com.rendania.client.ui.asset_detail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.views.AssetListBigButton;
import com.rendania.frame.util.Logger;

import java.util.HashMap;

import unnamed.ContextColors;
import unnamed.PageItem;
import unnamed.SelectionController;

/**
 * An asset detail activity that has bulk selection
 */

public abstract class BulkAssetDetailActivity<T extends SelectionController>
        extends BaseAssetDetailActivity implements SelectionController.Listener {

    /**
     * Null whenever no selection exists, since startBulkSelect creates it and exitSelectionMode
     * clears it; code here checks it before use.
     */
    public T selectionHelper;

    public AssetListBigButton bulkButton;

    // controller and bulk button listener

    public View.OnClickListener createBulkButtonListener() {
        return this::startBulkSelect;
    }

    public abstract T createController();

    // with defaults

    @Override
    public boolean isSelectionActive() {
        // False both when no controller exists and when one exists but is not active.
        return selectionHelper != null && selectionHelper.isActive();
    }

    @Override
    public ViewPager createViewPager() {
        return findViewById(R.id.asset_detail_view_pager);
    }

    @Override
    public TransitionHelper createTransitionHelper() {
        int selectedColor = ContextColors.getColor(this, R.color.primaryGreen);
        TransitionHelper helper = new TransitionHelper(this, this, selectedColor);
        helper.setToolbar(findViewById(R.id.brickCollectionToolbar));
        return helper;
    }

    // selection machine (overrides)

    @Override
    public void onSelectionStarted() {
        // not applicable
    }

    @Override
    public SelectionController.SelectionState getSelectionState(AssetWrapper w) {
        // Outside an active selection every asset reports UNSELECTED, so fragments refreshed after
        // an exit see no selection at all.
        if(selectionHelper != null && isSelectionActive()) {
            return selectionHelper.getSelectionState(w);
        } else {
            return SelectionController.SelectionState.UNSELECTED;
        }
    }

    @Override
    public void enterSelectionMode() {

        // refresh fragments
        for (AssetPageFragment f : pagerAdapter.getFragments()) {
            f.refresh();
        }

        transitionHelper.setSelecting(true);

        // Neighbours are fetched only when in range: index 0 has no previous page and the last
        // index has no next, so with 5 pages at index 4 next is null.
        final int index = viewPager.getCurrentItem();
        PageItem item = pagerAdapter.getFragment(index);
        PageItem prev = index > 0 ? pagerAdapter.getFragment(index - 1) : null;
        PageItem next = index < pagerAdapter.getCount() - 1 ? pagerAdapter.getFragment(index + 1) : null;

        pageTransformer.transform(1f, prev, item, next);
    }

    @Override
    public void showProgress(boolean show) {
        if (show) {
            showProgressDialog(getString(R.string.bulk_add_description_verb), true);
        } else {
            hideProgressDialog();
        }
    }

    public void exitSelectionMode() {
        transitionHelper.setSelecting(false);

        // cleanup
        if (selectionHelper != null) {
            // Released and cleared before the fragments refresh, so the refresh below sees no
            // selection.
            selectionHelper.release();
            selectionHelper = null;
        }

        // refresh fragments
        for (AssetPageFragment f : pagerAdapter.getFragments()) {
            f.refresh();
        }

        int index = viewPager.getCurrentItem();
        PageItem item = pagerAdapter.getFragment(index);
        PageItem prev = index > 0 ? pagerAdapter.getFragment(index - 1) : null;
        PageItem next = index < pagerAdapter.getCount() - 1 ? pagerAdapter.getFragment(index + 1) : null;

        pageTransformer.transform(1f, prev, item, next);
    }

    /**
     * exitSelectionMode copes with a null helper, so this reset runs even when no selection was
     * ever started.
     */
    @Override
    public final void onLifecycleChanged() {
        // reset selection mode once the activity is at least created
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            exitSelectionMode();
        }
    }

    @Override
    public void onTapped(MotionEvent e) {
        if (selectionHelper != null && selectionHelper.isActive()) {
            int index = viewPager.getCurrentItem();
            AssetWrapper w = pagerAdapter.getAsset(index);
            AssetPageFragment f = pagerAdapter.getFragment(index);

            // make sure we have the asset and fragment
            if(w == null || f == null) {
                Logger.error("view tapped in selection mode, but asset or fragment null");
                return;
            }

            // Toggle rule: an asset that is already SELECTED_ACTIVE is deselected, and any other
            // state selects it.
            boolean select = !selectionHelper.getSelectionState(w).equals(SelectionController.SelectionState.SELECTED_ACTIVE);
            selectionHelper.setSelected(w, select);

            f.refresh();
            // Returning here keeps the tap from reaching the base handler while a selection is
            // active.
            return;
        }

        // otherwise pass to parent
        super.onTapped(e);
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        // add listener to bulk add button
        bulkButton = findViewById(R.id.asset_detail_bulk_button);
        // The bulk button may be absent from a layout; then no selection can be started from it.
        if (bulkButton != null) {
            bulkButton.setText(getString(R.string.bulk_add_action), false, AssetListBigButton.Style.NORMAL);
            bulkButton.setOnClickListener(createBulkButtonListener());
        }
    }

    // shared

    private void startBulkSelect(View v) {
        ClientAnalytics.getInstance().track(
                "Carousel: BulkSelect",
                new HashMap<String, Object>() {
                    {
                        put(ClientAnalytics.KEY_STRING_SOURCE, getSourceName());
                        if (analyticType != null) {
                            put(ClientAnalytics.KEY_TYPE, analyticType);
                        }
                    }
                });

        // start selection mode
        AssetWrapper wrapper = pagerAdapter.getAsset(viewPager.getCurrentItem());
        // A fresh controller is created on each start, and the current asset is marked selected
        // before enter so the selection begins with one item.
        this.selectionHelper = createController();
        this.selectionHelper.setSelected(wrapper, true);
        this.selectionHelper.enter();
    }

    // runs onAccept, asking the user first if there are selected assets

    public boolean confirmLeaveSelection(final Runnable onAccept) {
        // No dialog when nothing would be lost: an active selection with 0 selected, for example,
        // runs onAccept at once and returns false.
        if (selectionHelper == null || !selectionHelper.isActive() || selectionHelper.getSelectedCount() <= 0) {
            onAccept.run();
            return false;
        }

        // otherwise show warning

        final HashMap<String, Object> params = new HashMap<>();
        // One params map is shared by the shown event and both button events, which is why it is
        // final.
        params.put(ClientAnalytics.KEY_INT_ASSET_COUNT, selectionHelper.getSelectedCount());
        params.put(ClientAnalytics.KEY_STRING_SOURCE, getSourceName());

        ClientAnalytics.getInstance().track("Carousel: SelectionWarningShown", params);

        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .n(R.string.dialog_title_confirm_batch_action_de_select)
                .e(R.string.dialog_body_confirm_batch_action_des_select)
                        .setPositiveButton(
                                R.string.action_leave,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        ClientAnalytics.getInstance().track("Carousel: SelectionWarningLeaveClicked", params);
                                        onAccept.run();
                                    }
                                })
                        .setNegativeButton(
                                R.string.action_cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ClientAnalytics.getInstance().track("Carousel: SelectionWarningCancelClicked", params);
                                    }
                                })
                        .o();

        // true tells the caller the action is deferred until the user picks leave; cancel only
        // logs and onAccept never runs.
        return true;
    }

    // override back button press

    @Override
    public void onBackPressed() {

        if (selectionHelper == null) {
            super.onBackPressed();
            return;
        }

        // The controller gets the first chance to consume the press; the leave confirmation runs
        // only when it does not.
        boolean interrupt = selectionHelper.handleBackPressed(this);

        if (interrupt) {
            return;
        }

        confirmLeaveSelection(
                new Runnable() {
                    public void run() {
                        BulkAssetDetailActivity.super.onBackPressed();
                    }
                });
    }
}
