/*
 * Base for detail pagers whose pages can be selected in bulk, with the selection handler type T
 * built by subclasses in createSelection. selection is null until the select button runs
 * onBulkSelectClicked; exitSelectionMode clears it and sets it back to null. isSelectionMode and
 * getSelectionState report from it to the fragments. While a selection is active, single taps
 * toggle the current page, and back goes through confirmDiscardSelection. One on-screen message at
 * a time is held in message, where showMessage replaces it and hideMessage removes it.
 */
package com.rendania.client.ui.asset_detail.deprecated;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.rendania.client.R;
import com.rendania.client.util.AppMessages;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.ui.asset_detail.SwipeDismissHandler;
import com.rendania.client.views.AssetListBigButton;
import com.rendania.frame.util.AppLog;

import java.util.HashMap;
import java.util.List;

import unnamed.AssetSelectionHandler;
import unnamed.ColorUtils;
import unnamed.ImageTransitionFragment;

public abstract class BulkAssetDetailActivity<T extends AssetSelectionHandler> extends BaseAssetDetailActivity
    implements AssetSelectionHandler.Listener {
  /**
   * Null outside selection mode; created in onBulkSelectClicked and cleared in exitSelectionMode.
   */
  public T selection;
  public AssetListBigButton selectButton;
  /**
   * The one message currently shown, or null.
   */
  private AppMessages.Message2 message;

  public abstract T createSelection();

  @Override
  public AssetSelectionHandler.SelectionState getSelectionState(AssetWrapper asset) {
    // Reports UNSELECTED for every asset unless a handler exists and is active.
    if (selection == null || !isSelectionMode()) {
      return AssetSelectionHandler.SelectionState.UNSELECTED;
    }

    return selection.getSelectionState(asset);
  }

  @Override
  public ViewPager createViewPager() {
    return findViewById(R.id.pager);
  }

  @Override
  public void onLoadStarted() {
  }

  @Override
  public void onLoadFinished() {
    List<AssetDetailFragment2> fragments = adapter.getFragments();

    for (AssetDetailFragment2 frag : fragments) {
      frag.refreshCheckbox();
    }

    // Locks the swipe-dismiss helper and applies the page transform at 1 to the current page and
    // its neighbours; on the first page left is null, and on the last page right is null.
    assetDetailHelper.setLocked(true);

    int currentItem = viewPager.getCurrentItem();
    ImageTransitionFragment center = adapter.getFragment(currentItem);
    ImageTransitionFragment left = currentItem > 0 ? adapter.getFragment(currentItem - 1) : null;
    ImageTransitionFragment right = currentItem < adapter.getCount() - 1 ? adapter.getFragment(currentItem + 1) : null;
    pageTransformer.transformPages(1, left, center, right);
  }

  @Override
  public SwipeDismissHandler createAssetDetailHelper() {
    // The dismiss helper fades the toolbar along with the swipe and uses the theme color as its
    // start and end color.
    int startEndColor = ColorUtils.getColor(this, R.color.appTheme);

    SwipeDismissHandler swipeDismisser = new SwipeDismissHandler(this, this, startEndColor);
    swipeDismisser.addFadeView(findViewById(R.id.toolbar));
    return swipeDismisser;
  }

  @Override
  public void onSetupViews(Bundle savedInstanceState) {
    super.onSetupViews(savedInstanceState);

    selectButton = findViewById(R.id.select);

    if (selectButton != null) {
      selectButton.setText(getString(R.string.move_to_frame), false, AssetListBigButton.TextStyle.NORMAL);
      selectButton.setOnClickListener(createBulkSelectListener());
    }
  }

  @Override
  public boolean isSelectionMode() {
    return selection != null && selection.isActive();
  }

  @Override
  public void onSingleTap(MotionEvent event) {
    if (selection != null && selection.isActive()) {
      int currentItem = viewPager.getCurrentItem();
      AssetWrapper assetWrapper = adapter.getAsset(currentItem);
      AssetDetailFragment2 fragment = adapter.getFragment(currentItem);

      // Logs the failure and ignores the tap when either one is missing.
      if (assetWrapper == null || fragment == null) {
        AppLog.assertFail("view tapped in selection mode, but asset or fragment null");
        return;
      }

      // Toggles the asset: one that is SELECTED_ACTIVE becomes unselected, and any other state
      // becomes selected.
      boolean newSelectionState = !selection.getSelectionState(assetWrapper)
          .equals(AssetSelectionHandler.SelectionState.SELECTED_ACTIVE);

      selection.setSelected(assetWrapper, newSelectionState);
      fragment.refreshCheckbox();
    } else {
      super.onSingleTap(event);
    }
  }

  @Override
  public void onVisibilityChanged(boolean visible) {
    if (visible) {
      // Indefinite, so the prompt stays until visibility turns off and hideMessage runs.
      showMessage(getString(R.string.select_frames_for_save), true);
    } else {
      hideMessage();
    }
  }

  public void exitSelectionMode() {
    // Unlocks swipe dismiss and drops the handler after clearing it. It then re-syncs every
    // checkbox and reapplies the page transform the same way onLoadFinished does.
    assetDetailHelper.setLocked(false);

    if (selection != null) {
      selection.clearSelection();
      selection = null;
    }

    List<AssetDetailFragment2> fragments = adapter.getFragments();

    for (AssetDetailFragment2 frag : fragments) {
      frag.refreshCheckbox();
    }

    int currentItem = viewPager.getCurrentItem();
    ImageTransitionFragment center = adapter.getFragment(currentItem);
    ImageTransitionFragment left = currentItem > 0 ? adapter.getFragment(currentItem - 1) : null;
    ImageTransitionFragment right = currentItem < adapter.getCount() - 1 ? adapter.getFragment(currentItem + 1) : null;
    pageTransformer.transformPages(1, left, center, right);
  }

  public boolean confirmDiscardSelection(Runnable runnable) {
    // Asks only when an active selection holds at least one asset; in that case it returns true
    // and runs runnable only on Leave. Otherwise runnable runs at once and the result is false.
    // For example, 3 selected assets show the dialog and are tracked with a count of 3.
    if (selection != null && selection.isActive() && selection.getSelectionCount() > 0) {
      final HashMap<String, Object> params = new HashMap<>();
      params.put(ClientAnalytics.KEY_INT_ASSET_COUNT, selection.getSelectionCount());
      params.put(ClientAnalytics.KEY_STRING_SOURCE, getAnalyticsSource());

      ClientAnalytics.getInstance().track("Carousel: SelectionWarningShown", params);

      new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
          .setTitle(R.string.choose_location)
          .setMessage(R.string.discard_selection)
          .setPositiveButton(R.string.leave, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              ClientAnalytics.getInstance().track("Carousel: SelectionWarningLeaveClicked", params);

              runnable.run();
            }
          })
          .setNegativeButton(R.string.stay, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              ClientAnalytics.getInstance().track("Carousel: SelectionWarningCancelClicked", params);
            }
          })
          .show();

      return true;
    } else {
      runnable.run();
    }

    return false;
  }

  public View.OnClickListener createBulkSelectListener() {
    return (view) -> onBulkSelectClicked(view);
  }

  public final void onBulkSelectClicked(View view) {
    ClientAnalytics.getInstance().track("Carousel: BulkSelect",
        new BulkSelectAnalyticsParams(this));

    AssetWrapper currentAsset = adapter.getAsset(viewPager.getCurrentItem());
    // A new handler replaces any previous one, starting with the current page selected.
    selection = createSelection();
    selection.setSelected(currentAsset, true);

    selection.refresh();
  }

  @Override
  public void onBackPressed() {
    // With no selection, back works as usual; with one, back goes to the handler first and then,
    // if the handler does not take it, to the discard confirmation.
    if (selection == null) {
      super.onBackPressed();
    } else if (!selection.handleTap(this)) {
      confirmDiscardSelection(new Runnable() {
        @Override
        public void run() {
          BulkAssetDetailActivity.super.onBackPressed();
        }
      });
    }
  }

  @Override
  public final void onDismiss() {
    // only leave selection mode while the activity is at least created
    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
      exitSelectionMode();
    }
  }

  /** Shows text over the pager until hideMessage; indefinite messages stay until then. */
  public void showMessage(String text, boolean indefinite) {
    hideMessage();
    AppMessages.MessageOptions options = indefinite
        ? new AppMessages.MessageOptions(AppMessages.MessageDuration.INDEFINITE)
        : AppMessages.shortOptions();
    message = AppMessages.showActivityMessageWithOptions(text, this, options);
    message.show();
  }

  public void hideMessage() {
    // Dismisses the message and forgets it, so repeated calls do nothing.
    if (message != null) {
      message.dismiss();
      message = null;
    }
  }
}
