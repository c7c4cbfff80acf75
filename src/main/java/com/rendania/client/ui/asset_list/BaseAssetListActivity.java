/*
 * Base activity for screens that show a grid of assets in a list fragment tagged
 * "main_list_fragment", with an optional multi-select mode. initContent reads the intent action
 * and asks the subclass for an ActionListObject through createListObject. It keeps that object's
 * view options, loader and title, and finishes the activity when the action or the object is
 * missing. Selection mode lasts exactly while the selection field is non-null: startSelection
 * fills it from createSelection and hands it to the grid fragment, and endSelection clears it.
 * Both then call refreshSelectionState, which updates the title helper, the options menu and the
 * big button. Back and Up in selection mode go through confirmLeaveSelection, which may show a
 * warning dialog before the picks are discarded.
 */
package com.rendania.client.ui.asset_list;

import android.accounts.Account;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.ui.GoogleAuthActivity;
import com.rendania.client.util.AssetDetailBridgeHelper;
import com.rendania.client.views.AssetListBigButton;
import com.rendania.frame.model.Source;
import com.rendania.frame.util.AppLog;

import java.util.HashMap;
import java.util.HashSet;

import unnamed.ActionListObject;
import unnamed.AssetImageLoader;
import unnamed.AssetLoader;
import unnamed.AssetSelectionHandler;
import unnamed.AssetGridViewHolder;
import unnamed.ColorUtils;
import unnamed.FrameDrawerPresenter;
import com.rendania.client.util.FrameSelectionManager.SelectionCallback;
import unnamed.ViewScrollListener;
import unnamed.ViewUtil;

public abstract class BaseAssetListActivity extends GoogleAuthActivity implements AssetGridFragment.AssetListInterface,
        AssetGridViewHolder.AssetActionListener {

   /**
    * Keeps the screen title and switches the action bar between that title and the selection
    * count. The two-argument constructor lets a caller supply its own TitleCallback instead of the
    * default one that writes to the action bar.
    */
   public class TitleHelper extends ViewUtil.ActionBarIcons {
      public String title;
      public TitleCallback callback;

      /**
       * The default callback checks getSupportActionBar() on every call, so it does nothing while getSupportActionBar() returns
       * null.
       */
      public TitleHelper(String title) {
         this(title, new TitleCallback() {
            @Override
            public void setTitleNumber(int number) {
               if (BaseAssetListActivity.this.getSupportActionBar() != null) {
                  BaseAssetListActivity.this.getSupportActionBar().setTitle(String.valueOf(number));
               }
            }

            @Override
            public void setTitleText(String text) {
               if (BaseAssetListActivity.this.getSupportActionBar() != null) {
                  BaseAssetListActivity.this.getSupportActionBar().setTitle(text);
               }
            }
         });
      }

      /**
       * Returns early when getSupportActionBar() is null. The icon and the text both follow isSelectionActive(), so
       * call this after every selection change.
       */
      public void refresh(boolean animate) {
         if (BaseAssetListActivity.this.getSupportActionBar() == null) {
            return;
         }

         // In selection mode the title is the picked count, so three picked assets give the title
         // "3" through the default callback.
         if (isSelectionActive()) {
            setIcon(true, getSupportActionBar());
            callback.setTitleNumber(selection.getSelectionCount());
         } else {
            setIcon(false, getSupportActionBar());
            callback.setTitleText(title);
         }
      }

      public void setTitle(String title) {
         this.title = title;
         refresh(false);
      }

      public TitleHelper(String title, TitleCallback callback) {
         super(BaseAssetListActivity.this, R.color.icon_accent);

         this.title = title;
         this.callback = callback;
      }
   }

   public interface TitleCallback {
      void setTitleNumber(int number);
      void setTitleText(String text);
   }


   /** A toolbar that shows the screen's title, or the number of picked assets while selecting. */
   public interface SelectionToolbar {
      void setNormalTitle(String title);

      void setSelectionCount(int count);
   }

   /**
    * Non-null exactly while selection mode is on, because isSelectionActive tests only this field.
    */
   public AssetSelectionHandler selection;
   /**
    * Created in initContent, and registerBridge dereferences it, so a host can only be registered
    * after initContent has run.
    */
   public AssetDetailBridgeHelper detailBridge;
   public AssetImageLoader.LoadSettings viewOptions;
   /**
    * The loader taken from the ActionListObject. onDestroy cancels it unless
    * shouldReleaseController is overridden to return false.
    */
   public AssetLoader controller;
   public TitleHelper actionBarHelper;
   public boolean enabled = true;


   @Override
   public boolean isToolbarEnabled() {
      return true;
   }

   @Override
   public void deselectAsset(AssetWrapper asset) {
   }

   /**
    * The first pick starts selection mode and returns startSelection's result, so it is false when
    * createSelection yields null. Once selection is active, every pick is allowed.
    */
   @Override
   public boolean canSelectAsset(AssetWrapper asset) {
      if (!isSelectionActive()) {
         return startSelection(asset);
      }
      return true;
   }

   @Override
   public void onAccountLinked(Account account, Source source) {

   }

   @Override
   public void registerBridge(AssetDetailBridgeHelper.PagerHost host) {
      detailBridge.setPagerHost(host);
   }

   public abstract ActionListObject createListObject(String action);

   /**
    * Only the title, menu and big button are redrawn, without animation. The selection itself is
    * kept.
    */
   @Override
   public void onListInactive() {
      refreshSelectionState(false);
   }

   @Override
   public boolean shouldShowBack() {
      return true;
   }

   /**
    * Subclasses return false to keep the controller running after onDestroy.
    */
   public boolean shouldReleaseController() {
      return true;
   }

   /**
    * Returns true when the warning dialog is shown and false when commitLeaveSelection ran at
    * once. The dialog appears only with an active handler holding at least one picked asset;
    * otherwise the runnable runs straight away. With the dialog, the runnable runs only from the
    * positive button, the negative button just tracks the cancel, and all three events share one
    * map with the count and source.
    */
   public boolean confirmLeaveSelection(final Runnable commitLeaveSelection) {
      if (selection != null && selection.isActive() && selection.getSelectionCount() > 0) { }
      else {
         commitLeaveSelection.run();
         return false;
      }

      final HashMap<String, Object> analytics = new HashMap<>();
      analytics.put(ClientAnalytics.KEY_INT_ASSET_COUNT, selection.getSelectionCount());
      analytics.put(ClientAnalytics.KEY_STRING_SOURCE, getListSource());
      ClientAnalytics.getInstance().track("AssetList: SelectionWarningShown", analytics);
      new AlertDialog.Builder(BaseAssetListActivity.this, R.style.AppTheme_Dialog)
         .setTitle(2131951978)
         .setMessage(2131951975)
         .setPositiveButton(2131951977, (dialog, which) -> {
            ClientAnalytics.getInstance().track("AssetList: SelectionWarningLeaveClicked", analytics);
            commitLeaveSelection.run();
         })
         .setNegativeButton(2131951976, (dialog, which) -> {
            ClientAnalytics.getInstance().track("AssetList: SelectionWarningCancelClicked", analytics);
         })
         .show();

      return true;
   }

   public boolean hasListItems() {
      AssetGridFragment list = findListFragment();
      return list != null && list.getAssetCount() > 0;
   }

   /**
    * Returns false and stays out of selection mode when createSelection returns null, which the
    * base version always does. refresh runs before the first asset is marked. The fragment then
    * enters selection mode and gets getScrollPosition (0 by default) as bottom padding with a
    * delay of 200.
    */
   public boolean startSelection(AssetWrapper firstAsset) {
      selection = createSelection();
      if (selection == null) {
         return false;
      }

      selection.refresh();

      if (firstAsset != null) {
         selection.setSelected(firstAsset, true);
      }

      createSelectionCallback();
      AssetGridFragment list = findListFragment();
      if (list != null) {
         list.enterAssetSelectionMode(selection);
         list.setBottomPadding(getScrollPosition(), 200);
      }
      refreshSelectionState(true);
      return true;
   }


   public final boolean isSelectionActive() {
      return selection != null;
   }

   /**
    * The field is cleared first, so selection mode ends even when the lifecycle is below CREATED;
    * in that case no views are touched. Otherwise the fragment leaves selection mode and the list
    * padding goes back to the big button's outer height once that button has been laid out.
    */
   public void endSelection() {
      selection = null;
      if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
         return;
      }
      AssetGridFragment list = findListFragment();
      if (list != null) {
         list.exitAssetSelectionMode();
         scrollWhenReady(200, R.id.big_button, false);
      }
      refreshSelectionState(true);
   }

   @Override
   public boolean selectAsset(AssetWrapper asset) {
      return true;
   }

   public String getSelectionTitle() {
      return getString(2131951950);
   }

   /**
    * Bottom padding applied to the list when selection starts. Subclasses may override it.
    */
   public int getScrollPosition() {
      return 0;
   }

   /**
    * In selection mode, back goes first to the handler's handleTap. Only when that returns false
    * does the leave check run, which may show the dialog before discarding.
    */
   @Override
   public void onBackPressed() {
      if (isSelectionActive()) {
         if (!selection.handleTap(this)) {
            confirmLeaveSelection(this::discardSelection);
         }
      } else {
         super.onBackPressed();
      }
   }

   /**
    * refreshSelectionState calls invalidateOptionsMenu, which runs this again, so the menu follows
    * the selection state. In selection mode the clear item takes getSelectionTitle, tinted with
    * the accent colour when nothing is selectable.
    */
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      if (isSelectionActive()) {
         getMenuInflater().inflate(2131623954, menu);

         MenuItem item = menu.findItem(R.id.clear_button);
         SpannableString s = new SpannableString(getSelectionTitle());
         if (!hasSelectableItems()) {
            s.setSpan(new ForegroundColorSpan(ColorUtils.getColor(this, R.color.icon_accent)),
                0,
                s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         }
         item.setTitle(s);
         // Enabled only when something is selectable and the handler reports isSelectable as
         // false.
         item.setEnabled(hasSelectableItems() && !selection.isSelectable());
         return true;
      }

      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();

      if (controller != null && shouldReleaseController()) {
         controller.cancel();
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Clearing empties the picks but leaves selection mode on.
      if (item.getItemId() == R.id.clear_button) {
         selection.clearSelection();
         return true;
      }
      else if (item.getItemId() == android.R.id.home) {
         // Up in selection mode never leaves the screen directly. It goes through
         // confirmLeaveSelection and always reports the item as handled.
         if (isSelectionActive()) {
            confirmLeaveSelection(this::discardSelectionOnHome);
            return true;
         } else {
            super.onOptionsItemSelected(item);
            return true;
         }
      }
      else {
         return super.onOptionsItemSelected(item);
      }
   }

   /**
    * The checks run in order. No handler gives false, and a FrameDrawerPresenter with zero frames
    * gives false even if assets are picked. Any picked asset then gives true, and otherwise a
    * FrameDrawerPresenter counts its own selected items. For example, a presenter with 2 frames, 0
    * picks and 1 selected item gives true.
    */
   public final boolean hasSelectableItems() {
      if (!isSelectionActive()) {
         return false;
      }
      if (selection instanceof FrameDrawerPresenter && ((FrameDrawerPresenter) selection).getFrameCount() <= 0) {
         return false;
      }
      if (selection.getSelectionCount() > 0) {
         return true;
      }
      if (selection instanceof FrameDrawerPresenter) {
         return ((FrameDrawerPresenter) selection).getSelectedCount() > 0;
      }
      return false;
   }


   /**
    * clearSelection() must come before endSelection(), which nulls the handler.
    */
   public final void discardSelection() {
      selection.clearSelection();
      endSelection();
   }

   /**
    * Same steps as discardSelection, used on the Up-button path.
    */
   public final void discardSelectionOnHome() {
      selection.clearSelection();
      endSelection();
   }


   /**
    * Both big-button actions are turned off while selection mode is on and turned back on when it
    * ends.
    */
   @Override
   public void onSelectionModeChanged(boolean active) {
      AssetListBigButton bigButton = (AssetListBigButton) findViewById(R.id.big_button);
      if (bigButton != null) {
         bigButton.setButtonEnabled(!active);
         bigButton.setSecondButtonEnabled(!active);
      }
   }

   /**
    * Ties the floating header, when the layout has one, to the grid's scrolling.
    */
   @Override
   public void onRecyclerReady(RecyclerView recyclerView) {
      View header = findViewById(R.id.floating_header);
      if (header != null) {
         recyclerView.addOnScrollListener(new ViewScrollListener(header));
      }
   }

   /**
    * Returns null when no fragment has the tag or the tagged fragment is not an AssetGridFragment.
    * Every caller here checks for null.
    */
   public AssetGridFragment findListFragment() {
      Fragment listFragment = getSupportFragmentManager().findFragmentByTag("main_list_fragment");
      if (listFragment instanceof AssetGridFragment) {
         return (AssetGridFragment) listFragment;
      }
      return null;
   }

   public Toolbar findToolbar() {
      return (Toolbar) findViewById(R.id.album_list_toolbar);
   }

   /**
    * A new helper is not stored here; the caller assigns it, as initContent does.
    */
   public TitleHelper obtainActionBarHelper(final String title) {
      // Reusing the existing helper updates its title and refreshes the bar at once. A new helper
      // is not refreshed until refreshSelectionState runs.
      if (actionBarHelper != null) {
         actionBarHelper.setTitle(title);
         return actionBarHelper;
      }
      return new TitleHelper(title);
   }

   /**
    * The base version returns null, so selection mode never starts unless a subclass overrides
    * this.
    */
   public AssetSelectionHandler createSelection() {
      return null;
   }

   public SelectionCallback createSelectionCallback() {
      return null;
   }

   /**
    * With a pending list, the list is padded to the big button's height and the button content
    * fades in. Otherwise the content fades out, and the list is padded to the button height when
    * it is empty or set to 0 when it has items.
    */
   public void updateBigButton(AssetListBigButton bigButton, long delay) {
      if (hasPendingList()) {
         scrollWhenReady(delay, R.id.big_button, false);
         bigButton.fadeInContent(delay);
      } else {
         if (!hasListItems()) {
            scrollWhenReady(delay, R.id.big_button, false);
         } else {
            scrollListTo(0, delay, false);
         }
         bigButton.fadeOutContent(delay);
      }
   }

   /**
    * Animated refreshes give the big button a delay of 300; others use 0.
    */
   public void refreshSelectionState(boolean animated) {
      if (actionBarHelper != null) {
         actionBarHelper.refresh(animated);
      }

      invalidateOptionsMenu();

      AssetListBigButton bigButton = (AssetListBigButton) findViewById(R.id.big_button);
      if (bigButton != null) {
         updateBigButton(bigButton, animated ? 300 : 0);
      }
   }

   public abstract String getListSource();
   public abstract int getLayoutResId();

   public abstract void bindAssetDetail(AssetWrapper clickedAsset, ImageView v, AssetLoader controller,
         AssetImageLoader.LoadSettings viewOptions, boolean allowDuplicates, HashSet<String> dimmedAssets);

   /**
    * Uses the tag that findListFragment and hasPendingList look up, so a list shown another way is
    * not found by them.
    */
   public void showListFragment(Fragment fragment) {
      getSupportFragmentManager().beginTransaction()
            .replace(R.id.album_list_frame, fragment, "main_list_fragment")
            .commit();
   }

   @Override
   public void addAsset(AssetWrapper asset) {
   }

   /**
    * Ignored unless the activity is at least RESUMED. Identifiers already selected in the grid
    * adapter go on as the dimmed set, or null when there is no fragment or adapter.
    * allowDuplicates is always false here.
    */
   @Override
   public final void openAsset(AssetWrapper clickedAsset, ImageView v) {
      if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
         return;
      }

      AssetGridFragment listFragment = findListFragment();
      HashSet<String> disabledAssets = null;
      if (listFragment != null && listFragment.getAssetAdapter() != null) {
         disabledAssets = listFragment.getAssetAdapter().getSelectedIdentifiers();
      }
      bindAssetDetail(clickedAsset, v, controller, viewOptions, false, disabledAssets);
   }

   @Override
   public void initContent(Bundle savedInstanceState) {
      setContentView(getLayoutResId());
      // The toolbar becomes the support action bar before any getSupportActionBar call below,
      // including the title helper's refresh.
      setSupportActionBar(findToolbar());

      detailBridge = new AssetDetailBridgeHelper(this);

      // Get the action, and work out the list that we are creating
      final String action = getIntent() == null ? null : getIntent().getAction();
      if (action == null) {
         AppLog.warn(logTag, "onCreateAfterInit action == null");
         finish();
         return;
      }

      // Subclasses return null for actions they do not handle, which finishes the activity.
      ActionListObject actionListObject = createListObject(action);
      if (actionListObject == null) {
         AppLog.warn(logTag, "onCreateAfterInit actionListObject == null finishing");
         finish();
      } else {
         viewOptions = actionListObject.getViewOptions();
         this.controller = actionListObject.getController();
         actionBarHelper = obtainActionBarHelper(actionListObject.getTitle());

         if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         } else {
            AppLog.assertFail("Support action bar is null");
         }

         AssetListBigButton bigButton = (AssetListBigButton) findViewById(R.id.big_button);
         if (bigButton != null) {
            // anchor the big button to the bottom of the coordinator layout
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bigButton.getLayoutParams();
            params.gravity = Gravity.BOTTOM;
            bigButton.setLayoutParams(params);
         }

         // Draws the first title, menu and big-button state without animation.
         refreshSelectionState(false);
      }
   }

   /**
    * Applies scrollPosition as the list's top padding when headersOnly is set and as its bottom
    * padding otherwise, using the given delay. Nothing happens without a list fragment.
    */
   public void scrollListTo(int scrollPosition, long delay, boolean headersOnly) {
      AssetGridFragment list = findListFragment();
      if (list != null) {
         if (headersOnly) {
            list.setTopPadding(scrollPosition, delay);
         } else {
            list.setBottomPadding(scrollPosition, delay);
         }
      }
   }

   /**
    * A missing view does nothing. If the view has not been measured yet (height 0), the method
    * waits for the next global layout and removes the listener so that it fires once. It then uses
    * the view's outer height.
    */
   public void scrollWhenReady(final long delay, int entryRes, final boolean headersOnly) {
      final View target = findViewById(entryRes);
      if (target == null) {
         return;
      }

      if (target.getHeight() == 0) {
         target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
               target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
               scrollListTo((int) ViewUtil.getOuterHeight(target), delay, headersOnly);
            }
         });
      } else {
         scrollListTo((int) ViewUtil.getOuterHeight(target), delay, headersOnly);
      }
   }

   /**
    * Always false during selection mode. Otherwise it is true while the grid shows its loading
    * indicator or the list has assets.
    */
   public boolean hasPendingList() {
      if (isSelectionActive()) {
         return false;
      }

      Fragment listFragment = getSupportFragmentManager().findFragmentByTag("main_list_fragment");
      if (listFragment instanceof AssetGridFragment) {
         AssetGridFragment gridFragment = (AssetGridFragment) listFragment;
         if (gridFragment.isLoadingIndicatorVisible()) {
            return true;
         }
      }

      return hasListItems();
   }

}
