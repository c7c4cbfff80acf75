/*
 * Full-screen pager for adding assets to frames in bulk, built on BulkAssetDetailActivity with a
 * FrameDrawerPresenter as its selection handler. start packs the assets, title and analytics
 * values into the intent, and onCreate reads the analytics source back. createListeners finds the
 * frame picker and either adds a frame carousel or centers the crop button, and onSetupViews wires
 * cancel, crop and save according to the frame count. onLoadFinished fades in a black underlay and
 * slides the frame container away, and exitSelectionMode reverses both. onFrameCountChanged keeps
 * the save button and the page checkboxes in step with the count.
 */
package com.rendania.client.ui.asset_detail.deprecated;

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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.ui.positioning.CropActivity;
import com.rendania.client.views.BulkFramePicker;
import com.rendania.client.views.FramePicker;
import com.rendania.frame.model.DisplayableAsset;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import unnamed.AssetClickListener;
import unnamed.AssetImageLoader;
import unnamed.AssetLoader;
import unnamed.FrameCarouselAction;
import unnamed.FrameDrawerPresenter;

public class BulkAddAssetDetailActivity extends BulkAssetDetailActivity<FrameDrawerPresenter> implements FrameDrawerPresenter.FrameListener {
  public final String TAG = getClass().getSimpleName();

  /**
   * Read from the intent in onCreate; it stays null when start was given no source.
   */
  @Nullable
  public String analyticsSource;

  /**
   * Assigned in createListeners and read by onSetupViews and createSelection, so it must be set
   * before either of them runs.
   */
  public BulkFramePicker framePicker;

  public static void start(Activity activity, AssetLoader assetLoader, @Nullable AssetWrapper startAsset,
                           ImageView sharedThumb, @Nullable AssetImageLoader.LoadSettings thumbSettings,
                           @Nullable String title,
                           boolean isMoment,
                           @Nullable HashSet<String> excludedAssetIds,
                           String analyticSource, String analyticType) {
    Intent intent = new Intent(activity, BulkAddAssetDetailActivity.class);

    // The base helper adds the shared extras; source and title are added here and read back in
    // onCreate and setupToolbar.
    putActivityExtras(intent, startAsset, assetLoader, isMoment, thumbSettings, excludedAssetIds, analyticType);
    intent.putExtra("EXTRA_STRING_ANALYTIC_SOURCE", analyticSource);
    intent.putExtra("EXTRA_STRING_TITLE", title);

    startWithTransition(activity, intent, sharedThumb);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Read before super.onCreate so that getAnalyticsSource already returns it during any setup
    // the base onCreate triggers.
    analyticsSource = getIntent().getStringExtra("EXTRA_STRING_ANALYTIC_SOURCE");

    super.onCreate(savedInstanceState);
  }

  @Override
  public Collection<AssetClickListener> createListeners() {
    framePicker = findViewById(R.id.bulk_frame_picker);

    List<AssetClickListener> clickListeners = new ArrayList<>();

    // The carousel is used only when it has frames; otherwise no listener is returned and the crop
    // button is centered in the frame container instead.
    FrameCarouselAction carouselListener = new FrameCarouselAction(this,
        R.id.carousel, R.id.frame_picker, startAsset, getAnalyticsSource(), null);

    if (carouselListener.hasFrames()) {
      clickListeners.add(carouselListener);
    } else {
      centerViewInFrame();
    }

    return clickListeners;
  }

  @Override
  public void onSetupViews(Bundle savedInstanceState) {
    super.onSetupViews(savedInstanceState);

    View beforeSelectionView = findViewById(R.id.black_underlay);
    beforeSelectionView.setVisibility(View.GONE);

    // Cancel leaves selection mode only while a selection handler exists.
    View.OnClickListener exitSelectionListener = view -> {
      if (selection != null) {
        exitSelectionMode();
      }
    };

    findViewById(R.id.cancel_add).setOnClickListener(exitSelectionListener);

    View cropButton = findViewById(R.id.crop_button);

    if (cropButton != null) {
      cropButton.setOnClickListener(v -> onActionClicked(R.id.action_crop));
    }

    View.OnClickListener saveListener = this::onSaveClicked;
    View singleFrameView = findViewById(R.id.single_frame_bar);

    // With exactly one frame, the picker and its title are hidden and the single-frame bar itself
    // saves; with any other count, the separate save button saves.
    if (framePicker.getFrameCount() == 1) {
      findViewById(R.id.frame_picker_title).setVisibility(View.GONE);
      framePicker.setVisibility(View.GONE);

      singleFrameView.setVisibility(View.VISIBLE);
      singleFrameView.setOnClickListener(saveListener);
    } else {
      singleFrameView.setVisibility(View.GONE);

      View save = findViewById(R.id.save_button);
      save.setOnClickListener(saveListener);
    }

    updateActionButtons(startAsset);

    setupToolbar();
  }

  public void setupToolbar() {
    // hide the toolbar when no title was passed
    String title = getIntent().getStringExtra("EXTRA_STRING_TITLE");

    Toolbar toolbar = findViewById(R.id.toolbar);

    if (title == null) {
      toolbar.setVisibility(View.GONE);
    } else {
      setSupportActionBar(toolbar);

      if (getSupportActionBar() != null) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle(title);
      }
    }
  }

  private void onSaveClicked(View view) {
    // Tracks and saves only while a selection handler exists; otherwise the tap does nothing.
    if (selection != null) {
      ClientAnalytics.getInstance().track("Carousel: Save", new SaveAnalyticsParams(this));

      selection.save();
    }
  }

  @Override
  public void onBackPressed() {
    FramePicker sheet = findViewById(R.id.frame_picker);

    // An expanded frame sheet is dismissed first. With no selection, back goes straight through.
    // With a selection that does not handle the tap itself, the user must confirm discarding it
    // before the parent's back handling runs.
    if (sheet.isSheetExpanded()) {
      sheet.dismiss(null);
    } else if (selection == null) {
      super.onBackPressed();
    } else if (!selection.handleTap(this)) {
      confirmDiscardSelection(new Runnable() {
        @Override
        public void run() {
          BulkAddAssetDetailActivity.super.onBackPressed();
        }
      });
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // For the home button, a shown discard dialog consumes the event, and the parent handling runs
    // only if the user chooses to leave.
    if (item.getItemId() == android.R.id.home && confirmDiscardSelection(new Runnable() {
      @Override
      public void run() {
        BulkAddAssetDetailActivity.super.onOptionsItemSelected(item);
      }
    })) {
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onSingleTap(MotionEvent event) {
    // After the base toggles the current page, the count label shows the new total; for example, a
    // count of 2 picks the matching plural of add_selected_frames and passes 2 as its argument.
    super.onSingleTap(event);

    if (selection != null && selection.isActive()) {
      int selectionCount = this.selection.getSelectionCount();
      TextView count = findViewById(R.id.save_count);
      count.setText(getResources().getQuantityString(R.plurals.add_selected_frames, selectionCount, selectionCount));
    }
  }

  @Override
  public int getLayoutResId() {
    return R.layout.layout_bulk_detail;
  }

  @Override
  public FrameDrawerPresenter createSelection() {
    // Uses the analytics type when it is set and falls back to the analytics source otherwise.
    return new FrameDrawerPresenter(framePicker, this, this, analyticsType != null ? analyticsType : getAnalyticsSource(), null);
  }

  @Override
  public void showFallbackAssets(List<DisplayableAsset> currentAssets) {
  }

  @Override
  public void exitSelectionMode() {
    // After the base clears the selection, the underlay fades to transparent and is hidden only
    // once the fade ends. The frame container returns to offset 0, and the single-frame bar slides
    // down by its own height over 200 ms.
    super.exitSelectionMode();

    View framePickerView = findViewById(R.id.frame_container);

    View blackView = findViewById(R.id.black_underlay);
    blackView.animate()
        .alpha(0)
        .withEndAction(new Runnable() {
          @Override
          public void run() {
            blackView.setVisibility(View.GONE);
          }
        });

    if (framePickerView != null) {
      framePickerView.animate()
          .translationY(0);
    }

    findViewById(R.id.single_frame_bar).animate()
        .translationY(findViewById(R.id.single_frame_bar).getHeight())
        .setDuration(200);
  }

  @Override
  public boolean isTransitionEnabled() {
    return true;
  }

  @Override
  public void onFrameCountChanged(int newCount) {
    // Re-syncs every page's checkbox. The save button is enabled at full opacity when at least one
    // frame is chosen, and disabled at 0.6 opacity when none is.
    List<AssetDetailFragment2> fragments = adapter.getFragments();

    for (AssetDetailFragment2 frag : fragments) {
      frag.refreshCheckbox();
    }

    View saveView = findViewById(R.id.save_button);

    if (newCount > 0) {
      // enable
      saveView.setEnabled(true);
      saveView.setAlpha(1);
    } else {
      // disable add button
      saveView.setEnabled(false);
      saveView.setAlpha(.6f);
    }
  }

  @Override
  public int getContentViewId() {
    return R.id.content_view;
  }

  @Override
  public String getAnalyticsSource() {
    return analyticsSource;
  }

  @Override
  public void onLoadFinished() {
    super.onLoadFinished();

    View framePickerView = findViewById(R.id.frame_container);

    View blackView = findViewById(R.id.black_underlay);
    // The underlay starts at alpha 0 and is made visible before fading to 1, so it fades in rather
    // than appearing at once; the frame container then slides down by its own height.
    blackView.setAlpha(0f);
    blackView.setVisibility(View.VISIBLE);
    blackView.animate()
        .alpha(1);

    if (framePickerView != null) {
      framePickerView.animate()
          .translationY(framePickerView.getHeight());
    }

    // Sets the count label for the current selection, and slides the single-frame bar up into
    // place only for a single-frame selection.
    int selectionCount = this.selection.getSelectionCount();
    TextView count = findViewById(R.id.save_count);
    count.setText(getResources().getQuantityString(R.plurals.add_selected_frames, selectionCount, selectionCount));

    if (this.selection.isSingleFrame()) {
      findViewById(R.id.single_frame_bar).animate()
          .translationY(0)
          .setDuration(200);
    }
  }

  public void centerViewInFrame() {
    // Hides the carousel and moves the crop button out of its parent into a new full-width wrapper
    // in the frame container, where gravity centers it.
    findViewById(R.id.carousel).setVisibility(View.GONE);

    ViewGroup container = findViewById(R.id.frame_container);
    FrameLayout wrapper = new FrameLayout(container.getContext());
    wrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));


    View content = findViewById(R.id.crop_button);
    ViewGroup contentParent = (ViewGroup) content.getParent();
    contentParent.removeView(content);

    FrameLayout.LayoutParams centerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
    centerParams.gravity = Gravity.CENTER;
    content.setLayoutParams(centerParams);
    wrapper.addView(content);

    // Index 0 makes the wrapper the container's first child, so later children are drawn above it.
    container.addView(wrapper, 0);
  }

  /** Runs the detail action with the given id on the asset shown; cropping is the one offered here. */
  public void onActionClicked(int actionId) {
    AssetWrapper current = adapter.getAssetWrapper(viewPager.getCurrentItem());
    if (actionId == R.id.action_crop && current != null) {
      CropActivity.start(this, current.getRepresentativeAsset(), getAnalyticsSource());
    }
  }
}
