/*
 * Shows one grid cell for an AssetWrapper. bind stores the wrapper and its representative asset,
 * sets up the selection views for the current mode, shows the video duration and stack badge, and
 * loads the thumbnail at the column width. Taps on the cell go to toggleSelection, which either
 * opens the asset or moves the checkbox between states through the AssetActionListener.
 * updateSelectionState switches mode later without a rebind and keeps inSelectionMode current for
 * toggleSelection.
 */
package unnamed;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestManager;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendania.client.model.AssetWrapper;
import com.rendania.client.views.BulkAddCheckbox;
import com.rendania.frame.model.DisplayableAsset;

import com.rendania.client.R;

import unnamed.AssetSelectionHandler.SelectionState;

/**
 * ViewHolder for an asset item in the asset grid RecyclerView.
 * Set {@link #setLongClickListener(LongClickHandler)} to handle long click events.
 */
public class AssetGridViewHolder extends LayoutWidthViewHolder
    implements View.OnClickListener, View.OnLongClickListener {
  /** Icon inside the add marker, shows the stack size. */
  public final ImageView actionIcon;
  /** Add marker, shown for stacks. */
  public final View addButton;
  /** This is the spot the image gets loaded in. */
  public final ImageView thumbnail;
  /** Selection layer, faded in while in selection mode. */
  public final View overlay;
  /** Checkbox indicating view is selected or not */
  public final BulkAddCheckbox checkbox;
  /**
   * toggleSelection calls it without a null check, so it must be non-null whenever a bound cell
   * can be tapped.
   */
  public final AssetActionListener actionListener;
  /** Container of the thumbnail. */
  public final ViewGroup container;
  /** Settings passed to the image loader. */
  public final AssetImageLoader.LoadSettings imageCallback;
  /** Passed to the image loader. */
  public RequestManager requestManager;
  /** Representative asset of the wrapper. Set on {@link #bind(AssetWrapper, float, boolean, AssetSelectionHandler.SelectionState)} */
  public DisplayableAsset displayableAsset;
  public AddedStateChecker selectionChecker;
  /** Video indicator */
  public final View videoIndicator;
  /** Video duration */
  public final TextView durationText;
  public AssetWrapper assetWrapper;
  /**
   * This is the mode the cell was last shown in. toggleSelection reads it to choose between
   * opening and selecting, and updateSelectionState compares it with the new mode to decide on an
   * overlay animation.
   */
  public boolean inSelectionMode;
  public final View selectedBadge;
  public LongClickHandler longClickListener;
  public final String TAG = getClass().getSimpleName();

  public AssetGridViewHolder(View container, RequestManager requestManager,
                          AssetActionListener actionListener,
                          AddedStateChecker selectionChecker,
                          AssetImageLoader.LoadSettings imageCallback,
                          int position) {
    super(container);
    this.requestManager = requestManager;
    this.actionListener = actionListener;
    this.selectionChecker = selectionChecker;
    this.imageCallback = imageCallback;

    // Init views
    this.container = (ViewGroup) container.findViewById(R.id.container);
    thumbnail = (ImageView) container.findViewById(R.id.thumbnail);
    View colorLayer = container.findViewById(R.id.layer_color);
    checkbox = (BulkAddCheckbox) container.findViewById(R.id.checkbox);
    overlay = container.findViewById(R.id.layer_selector);
    addButton = container.findViewById(R.id.add_marker);
    actionIcon = (ImageView) container.findViewById(R.id.add_marker_icon);
    selectedBadge = container.findViewById(R.id.check_marker_icon);
    videoIndicator = container.findViewById(R.id.video_badge);
    durationText = (TextView) container.findViewById(R.id.duration);

    // The colour layer's background comes from the position given at creation, so a recycled
    // holder keeps that colour whatever it is bound to later.
    colorLayer.setBackgroundColor(ColorUtils.getColor(container.getContext(), position));
    thumbnail.setTransitionName(container.getContext().getString(R.string.transition_asset_thumbnail));

    addButton.setOnClickListener(this);
    container.setOnClickListener(this);
    container.setOnLongClickListener(this);
  }

  /**
   * Shows the add marker only for a stack of two or more. Counts 2 to 9 get their own icon, and
   * any larger count gets the plain stack icon. A null or single wrapper hides the marker, and a
   * null addButton returns without touching actionIcon.
   */
  public static void bindStackBadge(AssetWrapper assetWrapper, View addButton, ImageView actionIcon) {
    if (addButton == null) {
      return;
    }
    if (assetWrapper != null && assetWrapper.getCount() > 1) {
      addButton.setVisibility(View.VISIBLE);
      int icon;
      switch (assetWrapper.getCount()) {
        case 2:
          icon = R.drawable.stack2;
          break;
        case 3:
          icon = R.drawable.stack3;
          break;
        case 4:
          icon = R.drawable.stack4;
          break;
        case 5:
          icon = R.drawable.stack5;
          break;
        case 6:
          icon = R.drawable.stack6;
          break;
        case 7:
          icon = R.drawable.stack7;
          break;
        case 8:
          icon = R.drawable.stack8;
          break;
        case 9:
          icon = R.drawable.stack9;
          break;
        default:
          icon = R.drawable.stackwhite;
          break;
      }
      actionIcon.setImageResource(icon);
    } else {
      addButton.setVisibility(View.GONE);
    }
  }

  /**
   * Splits the screen width evenly among numberItems columns, after taking off twice the item
   * spacing per column and the horizontal padding at both edges. For example, a 1080 px screen
   * with 8 px spacing, 16 px padding and 4 columns gives (1080 - (64 + 32)) / 4 = 246 px per cell.
   */
  public static float computeItemWidth(Resources resources, float numberItems) {
    float itemSpace = resources.getDimension(R.dimen.assetGrid_itemSpacing);
    float horizontalPadding = resources.getDimension(R.dimen.padding_small);
    float totalSpan = (itemSpace * 2f * numberItems) + (horizontalPadding * 2f);
    float screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    return (screenWidth - totalSpan) / numberItems;
  }

  /**
   * This must run before clicks are handled, since toggleSelection and onLongClick read what it
   * stores. The wrapper must have a representative asset, because isVideo is called on it below.
   */
  public void bind(AssetWrapper assetWrapper, float numItems, boolean isSelectable,
                   AssetSelectionHandler.SelectionState state) {
    this.assetWrapper = assetWrapper;
    this.displayableAsset = assetWrapper.getRepresentativeAsset();
    this.inSelectionMode = isSelectable;

    if (isSelectable) {
      overlay.setAlpha(1f);
      checkbox.setState(state);
      if (AssetSelectionHandler.SelectionState.SELECTED_PRE_ADDED.equals(state)) {
        selectedBadge.setVisibility(View.VISIBLE);
      } else {
        selectedBadge.setVisibility(View.INVISIBLE);
      }
    } else {
      // Outside selection mode the checkbox is reset, so a recycled cell brings no old state into
      // a later switch to selection mode.
      checkbox.setState(AssetSelectionHandler.SelectionState.UNSELECTED);
      selectedBadge.setVisibility(View.INVISIBLE);
      overlay.setAlpha(0f);
    }

    if (displayableAsset.isVideo()) {
      durationText.setText(VideoUtils.formatTime(displayableAsset.getVideoDurationSeconds()));
      videoIndicator.setVisibility(View.VISIBLE);
    } else {
      videoIndicator.setVisibility(View.GONE);
    }

    // Show stack size badge
    bindStackBadge(this.assetWrapper, addButton, actionIcon);

    loadThumbnail(displayableAsset, thumbnail, numItems, imageCallback, requestManager);
  }

  public AssetWrapper getAssetWrapper() {
    return assetWrapper;
  }

  /**
   * Loads the asset at the computed column width, fitted to the frame's aspect, with container as
   * the view to size. Afterwards the cell's height becomes the container's layout height at that
   * moment plus one item spacing above and below. For example, a 246 px container with 8 px
   * spacing gives a 262 px cell.
   */
  public final void loadThumbnail(DisplayableAsset assetData, final ImageView imageView, final float numItems, AssetImageLoader.LoadSettings callback, RequestManager requestManager) {
    Resources r = imageView.getResources();
    float desiredWidth = computeItemWidth(r, numItems);

    AssetImageLoader imageLoader = new AssetImageLoader(assetData, imageView, desiredWidth);
    imageLoader.withFrameAspect();
    imageLoader.setOverrideView(container);
    imageLoader.setAdjustBounds(false, true);
    imageLoader.loadImage(callback, requestManager, new RequestOptions(), null);
    float spaceBetweenItems = itemView.getResources().getDimension(R.dimen.assetGrid_itemSpacing);
    ViewGroup.LayoutParams lp = itemView.getLayoutParams();
    lp.height = (int) (container.getLayoutParams().height + spaceBetweenItems * 2);
    itemView.setLayoutParams(lp);
  }

  /**
   * Does nothing without a bound asset, and outside selection mode it opens the asset with the
   * thumbnail as the hero view. In selection mode, an unselected box asks the listener to select
   * and a selected-active box deselects and unchecks. A pre-added box calls addAsset and keeps its
   * state here.
   */
  public final void toggleSelection() {
    if (this.displayableAsset == null) {
      return;
    }
    if (!inSelectionMode) {
      actionListener.openAsset(this.assetWrapper, this.thumbnail);
    } else {
      SelectionState currentState = checkbox.getState();
      if (currentState.equals(SelectionState.UNSELECTED)) {
        boolean alreadySelected = actionListener.selectAsset(assetWrapper);
        // The box turns selected-active only when selectAsset returns true, and false leaves it
        // unselected.
        if (alreadySelected) {
          checkbox.setState(SelectionState.SELECTED_ACTIVE);
        } else {
          checkbox.setState(SelectionState.UNSELECTED);
        }
      } else if (currentState.equals(SelectionState.SELECTED_ACTIVE)) {
        actionListener.deselectAsset(this.assetWrapper);
        checkbox.setState(SelectionState.UNSELECTED);
      } else if (currentState.equals(SelectionState.SELECTED_PRE_ADDED)) {
        actionListener.addAsset(assetWrapper);
      }
    }
  }

  /**
   * For a stack of two or more, hides the add marker once selectionChecker reports the
   * representative asset as added at this cell's adapter position. Single assets, a null checker
   * or a stack not yet added leave the marker unchanged.
   */
  public final void onAddClicked() {
    // Hide the add marker of a stack that has already been added
    if (assetWrapper != null && assetWrapper.getCount() > 1) {
      if (selectionChecker != null) {
        String id = assetWrapper.getRepresentativeAsset().getIdentifier();
        boolean alreadyAdded = selectionChecker.isAssetAdded(id, getBindingAdapterPosition());
        if (alreadyAdded) {
          addButton.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * Moves the cell into or out of selection mode without a rebind. With an unchanged mode, only a
   * differing checkbox state is applied. Leaving selection mode fades the overlay out over 200 ms
   * and hides the badge, and entering fades it in. The new mode is stored last, so the branches
   * compare against the old one.
   */
  public void updateSelectionState(boolean isSelectable, SelectionState state) {
    if (AssetSelectionHandler.SelectionState.SELECTED_PRE_ADDED.equals(state)) {
      selectedBadge.setVisibility(View.VISIBLE);
    } else {
      selectedBadge.setVisibility(View.INVISIBLE);
    }

    if (this.inSelectionMode == isSelectable) {
      if (!checkbox.getState().equals(state)) {
        checkbox.setState(state);
      }
    } else if (inSelectionMode) {
      checkbox.setState(state);
      overlay.animate().alpha(0).setDuration(200);
      // Hide pre added badge
      selectedBadge.setVisibility(View.INVISIBLE);
    } else {
      checkbox.setState(state);
      overlay.animate().alpha(1).setDuration(200);
    }
    this.inSelectionMode = isSelectable;
  }

  public void setLongClickListener(LongClickHandler longClickListener) {
    this.longClickListener = longClickListener;
  }

  @Override
  public void onClick(View v) {
    // Only pass the click to the host view, if it's not the add marker
    if (v.getId() == R.id.add_marker) {
      onAddClicked();
    } else {
      toggleSelection();
    }
  }

  @Override
  public boolean onLongClick(View v) {
    // The handler's result decides whether the long click is consumed, and the position passed is
    // the current binding adapter position.
    if (this.longClickListener != null && this.assetWrapper != null) {
      return longClickListener.onAssetLongClick(assetWrapper, getBindingAdapterPosition());
    }
    return false;
  }

  /** This listener handles how interaction is processed */
  public interface AssetActionListener {
    /** Select the asset and prepare it for adding */
    boolean selectAsset(AssetWrapper asset);

    /** Add selected asset */
    void addAsset(AssetWrapper asset);

    /** Used to open assets when not in selection mode */
    void openAsset(AssetWrapper asset, ImageView heroView);

    /** Deselect the asset */
    void deselectAsset(AssetWrapper asset);
  }

  /** Checks, whether an asset has already been added */
  public interface AddedStateChecker {
    /**
     * Based on an item's position, check whether it's been added before
     */
    boolean isAssetAdded(String assetId, int position);
  }

  /** Handles interaction */
  public interface LongClickHandler {
    /** Long click action */
    boolean onAssetLongClick(AssetWrapper assetWrapper, int pos);
  }
}
