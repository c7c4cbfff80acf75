/*
 * Runs the bulk-add carousel on top of BulkAssetDetailActivity's selection machinery. launch packs
 * the start asset, fetcher, loading settings, title and analytics source into an intent, and
 * onCreate and setupToolbar read them back under the same keys. The activity supplies a
 * BulkAddController wired to the frame picker and reacts to its callbacks by sliding the toolbar,
 * updating the selected-count title and enabling the add button. Within this class framePicker is
 * assigned only in createPageListeners, yet setupViews and createController dereference it, so
 * that call must come first. Back and home presses go through confirmLeaveSelection so a non-empty
 * selection is not dropped without a warning dialog.
 */
package com.rendania.client.ui.asset_detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.views.BulkFramePicker;
import com.rendania.client.views.FramePicker;
import com.rendania.frame.model.DisplayableAsset;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import unnamed.AssetCarousel;
import unnamed.AssetFetcher;
import unnamed.AssetLoading;
import unnamed.BulkAddController;
import unnamed.PageComponent;

public class BulkAddAssetDetailActivity
    extends BulkAssetDetailActivity<BulkAddController>
    implements BulkAddController.Callback {

  /**
   * Simple name of the runtime class, so a subclass reports its own name rather than this one.
   */
  public final String className = this.getClass().getSimpleName();
  public BulkFramePicker framePicker;
  /**
   * Filled from the intent in onCreate and returned by getSourceName; it stays null when the
   * launcher passed no source.
   */
  public String analyticsSource;

  /**
   * Static entry point; each extra key written here must match the key read back in onCreate or
   * setupToolbar, or that value silently arrives as null.
   */
  public static void launch(
      Activity a,
      AssetFetcher fetcher,
      AssetWrapper startAsset,
      ImageView transitionView,
      AssetLoading.LoadingSettings loadingSettings,
      String title,
      boolean isInAlbum,
      HashSet<String> highlightIds,
      String analyticSource,
      String type) {
    Intent i = new Intent(a, BulkAddAssetDetailActivity.class);
    BaseAssetDetailActivity.putActivityExtras(
        i, startAsset, fetcher, isInAlbum, loadingSettings, highlightIds, type);
    i.putExtra("EXTRA_STRING_ANALYTIC_SOURCE", analyticSource);
    i.putExtra("EXTRA_STRING_TITLE", title);
    BaseAssetDetailActivity.startActivityWithTransition(a, i, transitionView);
  }

  // overridden

  @Override
  public void enterSelectionMode() {
    super.enterSelectionMode();

    View toolbar = findViewById(R.id.asset_detail_button_layout_wrapper);
    View toolbarCover = findViewById(R.id.asset_detail_toolbar_cover);

    // fade in background
    toolbarCover.setAlpha(0);
    // Alpha is forced to 0 before the cover becomes visible so it starts transparent instead of
    // showing at full opacity for a frame before the fade.
    toolbarCover.setVisibility(View.VISIBLE);
    toolbarCover.animate().alpha(1);

    // slide toolbar out by its height
    if (toolbar != null) {
      // Translating by the toolbar's own height moves it down by exactly its size;
      // exitSelectionMode undoes it by animating back to 0.
      final float endY = toolbar.getHeight();
      toolbar.animate().translationY(endY);
    }

    // The count is passed twice, once to choose the plural form and once as the format argument,
    // so 1 picks the singular form and fills in 1.
    int count = selectionHelper.getSelectedCount();
    TextView textView = findViewById(R.id.asset_detail_title_button);
    textView.setText(
        getResources()
            .getQuantityString(R.plurals.bulk_add_title_selected, count, count));

    // The save button is slid back to its resting position only while the selection bar is
    // visible; otherwise it stays where exitSelectionMode left it.
    if (selectionHelper.isBarVisible()) {
      final View saveButton = findViewById(R.id.asset_detail_save_button);
      saveButton.animate().translationY(0).setDuration(200);
    }
  }

  @Override
  public void exitSelectionMode() {
    // super releases the controller and sets selectionHelper to null, so nothing below may use it.
    super.exitSelectionMode();

    View toolbar = findViewById(R.id.asset_detail_button_layout_wrapper);
    View toolbarCover = findViewById(R.id.asset_detail_toolbar_cover);

    // fade out background
    toolbarCover
        .animate()
        .alpha(0)
        .withEndAction(
            new Runnable() {
              public void run() {
                // GONE is set only after the fade ends, so the cover animates out before it stops
                // taking layout space.
                toolbarCover.setVisibility(View.GONE);
              }
            });

    // slide toolbar back
    if (toolbar != null) {
      toolbar.animate().translationY(0);
    }

    final View saveButton = findViewById(R.id.asset_detail_save_button);

    // Moves the save button down by its own height, the offset that enterSelectionMode reverses by
    // animating to 0.
    saveButton.animate().translationY(saveButton.getHeight()).setDuration(200);
  }

  @Override
  public void onAssetsChanged(List<DisplayableAsset> assets) {
    // not applicable
  }

  @Override
  public void onSelectionCountChanged(int size) {
    // refresh all fragments to display select state
    for (AssetPageFragment f : pagerAdapter.getFragments()) {
      f.refresh();
    }

    // enable button if necessary
    View addButton = findViewById(R.id.asset_detail_done_button);
    // size is the number of selected assets: 0 disables the done button and dims it to 0.6 alpha,
    // while 3 enables it at full alpha.
    if (size > 0) {
      addButton.setEnabled(true);
      addButton.setAlpha(1.0f);
    } else {
      addButton.setEnabled(false);
      addButton.setAlpha(0.6f);
    }
  }

  @Override
  public void onTapped(MotionEvent e) {
    // When a selection is active, super toggles the current page's asset, so the count read below
    // already includes this tap; 2 selected plus a tap on an unselected page shows 3.
    super.onTapped(e);
    // The null check is needed because selectionHelper is null outside selection mode.
    if (selectionHelper != null && selectionHelper.isActive()) {
      int selected = selectionHelper.getSelectedCount();
      TextView textView = findViewById(R.id.asset_detail_title_button);
      textView.setText(
          getResources()
              .getQuantityString(R.plurals.bulk_add_title_selected, selected, selected));
    }
  }

  @Override
  public int getLayoutResId() {
    return R.layout.activity_bulk_add_detail;
  }

  @Override
  public String getSourceName() {
    return analyticsSource;
  }

  @Override
  public Collection<PageComponent> createPageListeners() {
    // This is the only place in this class that assigns framePicker; setupViews and
    // createController both read it afterwards.
    framePicker = findViewById(R.id.asset_detail_frame_picker);

    List<PageComponent> ret = new ArrayList<>();
    // The carousel is tied to the action button and the multi frame picker, and starts from the
    // launch asset.
    AssetCarousel carousel =
        new AssetCarousel(
            this,
            R.id.asset_detail_action_button,
            R.id.asset_detail_frame_multi_picker,
            startAsset,
            getSourceName(), null);

    // use the carousel only when it is available; otherwise center the crop button on its own
    if (carousel.isAvailable()) {
      ret.add(carousel);
    } else {
      wrapActionButton();
    }

    // When the carousel is unavailable the returned list is empty and the crop button has already
    // been re-laid out.
    return ret;
  }

  @Override
  public BulkAddController createController() {
    // analyticType wins when set; getSourceName, the intent's analytics source, is the fallback
    // when it is null.
    return new BulkAddController(
        framePicker, this, this, analyticType == null ? getSourceName() : analyticType, null);
  }

  @Override
  public int getToolbarId() {
    return R.id.asset_detail_reuseable_toolbar;
  }

  public void setupToolbar() {
    // The title comes from launch; a null title means no toolbar text was given, and the toolbar
    // is hidden entirely.
    String title = getIntent().getStringExtra("EXTRA_STRING_TITLE");
    Toolbar toolbar = findViewById(R.id.brickCollectionToolbar);
    if (title == null) {
      toolbar.setVisibility(View.GONE);
    } else {
      // getSupportActionBar is checked after setSupportActionBar because AppCompat can still
      // return null.
      setSupportActionBar(toolbar);
      if (getSupportActionBar() != null) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().B(title);
      }
    }
  }

  /**
   * Hides the action button and moves the crop button into a frame layout that centers it.
   */
  public void wrapActionButton() {
    // hide the action button
    View singleButton = findViewById(R.id.asset_detail_action_button);
    singleButton.setVisibility(View.GONE);

    // and layout wrapper
    ViewGroup wrapperParent = (ViewGroup) findViewById(R.id.asset_detail_button_layout_wrapper);
    // The wrapper spans the parent's full width and is later inserted as its first child.
    FrameLayout wrapper = new FrameLayout(wrapperParent.getContext());
    wrapper.setLayoutParams(
        new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    // move crop button into wrapper
    View cropButton = findViewById(R.id.asset_detail_crop_button);
    ((ViewGroup) cropButton.getParent()).removeView(cropButton);
    FrameLayout.LayoutParams lp =
        new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Centred inside a full-width wrapper, the crop button sits in the horizontal middle of the
    // button row.
    lp.gravity = Gravity.CENTER;
    cropButton.setLayoutParams(lp);
    // addView would throw if the crop button still had a parent, which is why it was detached from
    // its old parent just above.
    wrapper.addView(cropButton);

    // add wrapper
    wrapperParent.addView(wrapper, 0);
  }

  @Override
  public void setupViews(Bundle savedInstanceState) {
    super.setupViews(savedInstanceState);

    View cover = findViewById(R.id.asset_detail_toolbar_cover);
    // The cover starts hidden; enterSelectionMode fades it in.
    cover.setVisibility(View.GONE);

    View backIcon = findViewById(R.id.asset_detail_back_button);
    backIcon.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The back icon only leaves selection mode and does nothing when no selection helper
            // exists.
            if (selectionHelper != null) {
              exitSelectionMode();
            }
          }
        });

    View cropButton = findViewById(R.id.asset_detail_crop_button);
    if (cropButton != null) {
      cropButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              onCropRequested(R.id.action_crop);
            }
          });
    }

    // add listener to Done button
    View.OnClickListener onDoneClicked = this::onSaveClicked;

    View bulkAddButton = findViewById(R.id.asset_detail_save_button);

    // With a single frame there is nothing to pick, so the frame button and picker are hidden and
    // the standalone save button triggers the save; with several frames the done button does,
    // which onSelectionCountChanged enables only while something is selected.
    if (framePicker.getFrameCount() == 1) {
      View frameButton = findViewById(R.id.asset_detail_frame_button);
      frameButton.setVisibility(View.GONE);
      framePicker.setVisibility(View.GONE);

      // add the bulk add button
      bulkAddButton.setVisibility(View.VISIBLE);
      bulkAddButton.setOnClickListener(onDoneClicked);
    } else {
      bulkAddButton.setVisibility(View.GONE);
      View saveButton = findViewById(R.id.asset_detail_done_button);
      saveButton.setOnClickListener(onDoneClicked);
    }

    updateActionButtons(startAsset);
    setupToolbar();
  }

  /**
   * Does nothing outside selection mode; otherwise it logs the save event with the source and,
   * when set, the type, then asks the controller to save.
   */
  private void onSaveClicked(View v) {
    if (selectionHelper != null) {
      ClientAnalytics.getInstance().track(
              "Carousel: Save",
              new HashMap<String, Object>() {
                {
                  put(ClientAnalytics.KEY_STRING_SOURCE, getSourceName());
                  if (analyticType != null) {
                    put(ClientAnalytics.KEY_TYPE, analyticType);
                  }
                }
              });
      selectionHelper.save();
    }
  }

  @Override
  public boolean showsHomeAsUp() {return true;}

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Read before super.onCreate so getSourceName already returns this value if the base creation
    // path asks for the source name.
    analyticsSource = getIntent().getStringExtra("EXTRA_STRING_ANALYTIC_SOURCE");
    super.onCreate(savedInstanceState);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item){
    // For the up button, confirmLeaveSelection returns true when it shows the dialog; the event is
    // then consumed now and the default handling runs later from the dialog's leave button.
    if( item.getItemId()==android.R.id.home ) {
      boolean interrupt =
          confirmLeaveSelection(
              new Runnable() {
                public void run() {
                  BulkAddAssetDetailActivity.super.onOptionsItemSelected(item);
                }
              });
      if (interrupt) {
        return true;
      }
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    // Order matters: an open frame picker is closed and consumes the press, then with no helper
    // normal back applies, then the helper may consume it, and only then does the leave
    // confirmation run.
    FramePicker picker = findViewById(R.id.asset_detail_frame_multi_picker);
    if (picker.isOpen()) {
      picker.close(null);
      return;
    }

    if (selectionHelper == null) {
      super.onBackPressed();
      return;
    }

    boolean interrupt = selectionHelper.handleBackPressed(this);
    if (interrupt) {
      return;
    }

    confirmLeaveSelection(
        new Runnable() {
          public void run() {
            BulkAddAssetDetailActivity.super.onBackPressed();
          }
        });
  }
}
