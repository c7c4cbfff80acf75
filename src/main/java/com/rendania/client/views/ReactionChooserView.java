/*
 * Shows five animated reactions in a rounded card and lets a drag pick one. setupIfNeeded builds
 * the row once: it creates each animation, its hidden text chip and its horizontal hit range, and
 * sizes them to the screen width. showAt then places the card and title above or below a given y,
 * resets every item and clears the touch state, so it must run after setupIfNeeded. TouchHandler
 * follows the finger: it enlarges the item under it, moves the others aside with computeShift,
 * fades in its chip through alignBubble, and on release reports the outcome to the
 * OnReactionListener.
 */
package com.rendania.client.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.rendania.client.R;
import com.rendania.client.model.Reaction;
import com.rendania.client.model.Reaction.ReactionType;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorUtils;

public class ReactionChooserView extends FrameLayout {
  /**
   * Order matters: a reaction's position here becomes its index in entries and selects its
   * pivotFractions slot.
   */
  public static final List<ReactionType> allReactions = new ArrayList<>();

  static {
    allReactions.add(ReactionType.LOVE);
    allReactions.add(ReactionType.FAMILY_HUGS);
    allReactions.add(ReactionType.HUGS_KISSES);
    allReactions.add(ReactionType.WELL_WISHES);
    allReactions.add(ReactionType.THERE_IN_SPIRIT);
  }

  // Horizontal pivot of each reaction animation, as a fraction of its size.
  public static final float[] pivotFractions =
      new float[allReactions.size()];

  static {
    // Indexed like allReactions, so adding a reaction without a matching slot here makes
    // setupIfNeeded read past the array.
    pivotFractions[0] = 2.0f / 11;
    pivotFractions[1] = 4.0f / 11;
    pivotFractions[2] = 5.0f / 11;
    pivotFractions[3] = 6.0f / 11;
    pivotFractions[4] = 9.0f / 11;
  }

  public final CardView cardView;
  public final TextView titleView;
  /**
   * Set by showAt when the anchor y lies in the top quarter of the screen; it flips the touch
   * band, pivots and chip placement.
   */
  public boolean showBelow;
  /**
   * Three dp in pixels, set in setupIfNeeded; computeShift scales it.
   */
  public float shiftUnit;
  public float reactionSize;
  /**
   * Extra height that onTouch adds to the card's band on the finger's side.
   */
  public float touchMargin;
  /**
   * The list the row was last built from; setupIfNeeded skips rebuilding while it still equals
   * allReactions.
   */
  public List<ReactionType> reactionTypes;
  /**
   * One item per reaction in row order, with contiguous left/right hit ranges.
   */
  public final List<ReactionItem> entries = new ArrayList<>();
  public final TouchHandler touchHandler = new TouchHandler();
  public OnReactionListener listener;

  // Horizontal offset that moves an item aside from the selected one.
  public final float computeShift(ReactionItem item, ReactionItem selected) {
    // With no selection every item returns to its resting place.
    if (selected == null) {
      return 0;
    }
    float shift;
    // Items right of the selection move right, and those nearer the end move less. With five
    // reactions and item 2 selected, item 3 moves 6 shiftUnits and item 4 moves 3.
    if (selected.index < item.index) {
      shift = (reactionTypes.size() - item.index) * 3;
      shift *= shiftUnit;
    } else {
      // Reached only when both indexes are equal, so the selected item itself gets no shift.
      if (selected.index <= item.index) {
        return 0;
      }
      // Items left of the selection move left, and those further left move more: item 0 moves -3
      // shiftUnits and item 1 moves -6.
      shift = (-1 - item.index) * 3;
      shift *= shiftUnit;
    }
    return shift;
  }

  private float getContentHeight() {
    int size = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    // Measuring with no size limits yields the card's natural height, which showAt needs before
    // layout has run.
    cardView.measure(size, size);
    return cardView.getMeasuredHeight();
  }

  public interface OnReactionListener {
    void onSelected(boolean inside, boolean wasInside, @Nullable ReactionItem selected);
  }

  public ReactionChooserView(Context context) {
    super(context);

    inflate(getContext(), R.layout.reaction_chooser, this);
    cardView = findViewById(R.id.cardView);
    titleView = findViewById(R.id.reactionTitle);
    // Lets children scaled up to 2.5 times, and their chips, draw past this view's bounds.
    setClipChildren(false);
    setClipToPadding(false);
  }

  public float getReactionViewSize() {
    return reactionSize;
  }

  /**
   * Builds a pill-shaped label chip 32sp tall with 8dp side padding. It starts transparent and is
   * added directly to this view so it can float over the card.
   */
  public final View createReactionView(ReactionType type) {
    CardView cardView = new CardView(getContext());
    float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32,
        getResources().getDisplayMetrics());
    float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
        getResources().getDisplayMetrics());
    ViewGroup.LayoutParams params =
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) height);
    cardView.setLayoutParams(params);
    cardView.setCardElevation(0);
    // A radius of half the height gives fully rounded ends.
    cardView.setRadius(height / 2);
    cardView.setCardBackgroundColor(ColorUtils.getColor(getContext(), R.color.reactor));
    cardView.setContentPadding((int) padding, 0, (int) padding, 0);

    TextView textView = new TextView(getContext());
    textView.setTextColor(ColorUtils.getColor(getContext(), R.color.text));
    textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    textView.setText(type.textRes);

    android.widget.FrameLayout.LayoutParams layoutParams =
        new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER;
    textView.setLayoutParams(layoutParams);
    cardView.addView(textView);

    cardView.setAlpha(0);
    addView(cardView);
    return cardView;
  }

  // Places the chip centered horizontally on the anchor, below or above it.
  public final void alignBubble(View chip, View anchor) {
    int[] chipLocation = new int[2];
    chip.getLocationInWindow(chipLocation);
    int[] anchorLocation = new int[2];
    anchor.getLocationInWindow(anchorLocation);
    // Uses the anchor's scaled width, since finishSelection calls this after the 2.5 scale has
    // ended. Halving the width difference centres the chip.
    float centerOffset = (anchor.getWidth() * anchor.getScaleX() - chip.getWidth()) / 2.0f;
    // Adds the window-position gap to the current translation, moving the chip onto the anchor
    // whatever its layout position.
    float x = chip.getTranslationX() + (anchorLocation[0] - chipLocation[0]) + centerOffset;
    float y = chip.getTranslationY() + (anchorLocation[1] - chipLocation[1]);
    // Below: shift down by the anchor's scaled height. Above: shift up by the chip's own height.
    float translationY = showBelow
        ? y + anchor.getHeight() * anchor.getScaleY()
        : y - chip.getHeight();
    chip.setTranslationX(x);
    chip.setTranslationY(translationY);
  }

  /**
   * The listener is replaced on every call, even when the row is already built.
   */
  public void setupIfNeeded(OnReactionListener listener) {
    this.listener = listener;
    LinearLayout linearLayout = findViewById(R.id.reactionLinearLayout);

    List<ReactionType> reactionTypes = allReactions;

    // Compared by list equality, so after the first build the row, sizes and ranges stay as they
    // were.
    if (reactionTypes.equals(this.reactionTypes)) {
      return;
    }
    linearLayout.removeAllViews();
    entries.clear();
    this.reactionTypes = reactionTypes;

    int screenWidth = getResources().getDisplayMetrics().widthPixels;
    float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
        getResources().getDisplayMetrics());
    float linearPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
        getResources().getDisplayMetrics());
    float marginTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
        getResources().getDisplayMetrics());

    float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
        getResources().getDisplayMetrics());
    shiftUnit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
        getResources().getDisplayMetrics());

    // Example: a 1080px screen at density 3 gives cardWidth 984. Subtracting 4 gaps of 12 and 2
    // paddings of 24 leaves 888, so each slot is 177.6, below the 60dp cap of 180.
    int cardWidth = (int) (screenWidth - (margin * 2));
    float contentWidth =
        cardWidth - ((this.reactionTypes.size() - 1) * spacing) - (2 * linearPadding);
    float maxWidth = contentWidth / this.reactionTypes.size();

    float linearContentWidth = cardWidth - ((allReactions.size() - 1) * spacing) - (2 * linearPadding);
    float maxLinearSize = linearContentWidth / allReactions.size();
    float maxCap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
        getResources().getDisplayMetrics());
    reactionSize = Math.min(maxLinearSize, Math.min(maxWidth, maxCap));
    linearLayout.setPadding((int) linearPadding, (int) marginTop, (int) linearPadding,
        (int) marginTop);

    // Starts the hit ranges where a row of reactionSize plus spacing per item would begin if
    // centred on screen, 66px in the example above.
    float left = (screenWidth - (reactionSize + spacing) * this.reactionTypes.size()) / 2;
    Float right = null;
    for (int i = 0; i < this.reactionTypes.size(); i++) {
      LottieAnimationView imageView = new LottieAnimationView(getContext());
      MarginLayoutParams layoutParams = new MarginLayoutParams((int) reactionSize, (int) reactionSize);
      if (i == 0) {
        layoutParams.leftMargin = (int) (spacing);
      }
      layoutParams.rightMargin = (int) (spacing);
      imageView.setLayoutParams(layoutParams);
      ReactionType item = this.reactionTypes.get(i);
      imageView.setAnimation(item.anim);

      // Pivots sit on the bottom edge at different horizontal fractions, so each item grows in its
      // own direction when scaled.
      imageView.setPivotX(reactionSize * pivotFractions[i]);
      imageView.setPivotY(reactionSize);

      // The first range also covers the card padding: 66 + 24 + 177.6 + 6 = 273.6. Each later
      // range starts where the last ended and spans one slot plus spacing, so 273.6 to 463.2 comes
      // next.
      if (right == null) {
        right = left + linearPadding + reactionSize + spacing / 2;
      } else {
        left = right;
        right = reactionSize + left + spacing;
      }
      entries.add(new ReactionItem(imageView, createReactionView(item), left, right, i, item));
      linearLayout.addView(imageView);
    }

    MarginLayoutParams cardViewLayoutParams = (MarginLayoutParams) this.cardView.getLayoutParams();
    cardViewLayoutParams.leftMargin = cardViewLayoutParams.rightMargin = (int) margin;

    this.cardView.setClipToOutline(false);
    // Radius is half the card's height, the item plus top and bottom padding, which rounds its
    // ends fully.
    this.cardView.setRadius((reactionSize + marginTop * 2) / 2);
  }

  public static class ReactionItem {
    public LottieAnimationView animation;
    public View chip;
    public float left;
    public float right;
    public Reaction.ReactionType type;
    public int index;

    public ReactionItem(LottieAnimationView animation, View chip, float left, float right, int index,
        Reaction.ReactionType type) {
      this.animation = animation;
      this.chip = chip;
      this.left = left;
      this.right = right;
      this.index = index;
      this.type = type;
    }
  }

  public void showAt(float y, float fingerY, float titleX) {
    // The top quarter of the screen has too little room above, so the card goes below.
    this.showBelow = y < getResources().getDisplayMetrics().heightPixels / 4.0f;

    final float layoutY;
    if (showBelow) {
      // The card's offset uses fingerY and titleX as given. Above, the measured content height is
      // subtracted so the card ends near y.
      layoutY = y + fingerY - titleX;
      titleView.setTranslationY(y);
    } else {
      layoutY = y - getContentHeight() + titleX;
      titleView.setTranslationY(y + titleX);
    }
    // This is the gap that onTouch adds to the card's band on the finger's side.
    touchMargin = fingerY - titleX;

    for (final ReactionItem item : entries) {
      item.animation.setAlpha(1f);
      item.animation.setTranslationX(0);
      item.animation.setScaleX(1f);
      item.animation.setScaleY(1f);
      item.chip.setAlpha(0);
      // Below, the pivot moves to a quarter of the height so enlarged items grow downward and stay
      // in view.
      item.animation.setPivotY(showBelow ? reactionSize / 4 : reactionSize);
      item.animation.setMinAndMaxFrame("unselected", "hover-on", false);
      item.animation.setRepeatCount(-1);
      item.animation.playAnimation();
    }
    // Set to true so a move outside before any ACTION_DOWN still counts as leaving after starting
    // inside.
    touchHandler.wasInside = true;
    touchHandler.selected = null;
    cardView.setTranslationY(layoutY);
    // Runs on the view's message queue, after this call returns.
    post(this::showLabel);
  }

  public final void showLabel() {
    titleView.setAlpha(1f);
  }

  /**
   * Coordinates are compared with this view's translations and the stored item ranges, so events
   * must arrive in this view's space.
   */
  public class TouchHandler implements OnTouchListener {
    public ReactionItem selected;
    public boolean wasInside;

    @Override public boolean onTouch(View v, MotionEvent event) {
      final boolean inside;
      // The band covers the card's height, extended by touchMargin above it when shown below and
      // beneath it when shown above.
      if (showBelow) {
        inside = event.getY() >= cardView.getTranslationY() - touchMargin
            && event.getY() <= cardView.getTranslationY() + cardView.getHeight();
      } else {
        inside = event.getY() >= cardView.getTranslationY()
            && event.getY() <= cardView.getTranslationY() + cardView.getHeight() + touchMargin;
      }
      // ACTION_DOWN only records where the gesture began and then falls through, so pressing
      // inside selects at once.
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        wasInside = inside;
      } else if (event.getAction() == MotionEvent.ACTION_UP) {
        // The listener is skipped only when a gesture began inside and ended outside. Releasing
        // inside, or a gesture that began outside, is reported with the current selection, which
        // may be null.
        if (inside || !wasInside) {
          if (listener != null) {
            listener.onSelected(inside, wasInside, selected);
          }
        }
        return true;
      }

      // Leaving the band drops the selection and returns every item to rest size and position.
      if (!inside) {
        if (selected != null) {
          selected.animation.setElevation(0f);
          selected.animation.setMinAndMaxFrame("unselected", "hover-on", false);
          selected.animation.setRepeatCount(-1);
          selected.animation.playAnimation();
          selected.chip.animate().alpha(0);
          for (ReactionItem item : entries) {
            item.animation.animate().translationX(0).scaleX(1).scaleY(1);
          }
          selected = null;
        }
        return true;
      }

      // Scans the half-open ranges in row order. Past the last range or before the first, no item
      // is found.
      ReactionItem newSelected = null;
      for (ReactionItem item : entries) {
        if (event.getX() >= item.left && event.getX() < item.right) {
          newSelected = item;
          break;
        }
      }

      // Neither an unchanged item nor a move between empty spots needs any animation.
      if (selected != null && selected.equals(newSelected)) {
        return true;
      }
      if (selected == null && newSelected == null) {
        return true;
      }
      if (newSelected != null) {
        newSelected.animation.setMinAndMaxFrame("hover-on", "hover-off", true);
        newSelected.animation.setRepeatCount(-1);
        newSelected.animation.playAnimation();
        newSelected.animation.setElevation(5f);
        final View chip = newSelected.chip;
        final View animation = newSelected.animation;
        // Scale and its pivot decide the enlarged size. The chip is placed only when the scale
        // ends, so alignBubble measures the final size.
        animation.animate().scaleX(2.5f).scaleY(2.5f).translationX(0).withEndAction(() -> {
          finishSelection(chip, animation);
        });
      }

      // The previous item returns to normal size and slides to its shift relative to the new one.
      // If newSelected is null, that shift is zero.
      if (selected != null && !selected.equals(newSelected)) {
        selected.animation.setElevation(0f);
        selected.animation.setMinAndMaxFrame("unselected", "hover-on", false);
        selected.animation.setRepeatCount(-1);
        selected.animation.playAnimation();
        selected.chip.animate().alpha(0);
        selected.animation.animate().scaleX(1f).scaleY(1f).translationX(computeShift(selected, newSelected));
      }

      // The rest slide only, keeping their current scale.
      for (ReactionItem item : entries) {
        if (!item.equals(newSelected) && !item.equals(selected)) {
          item.animation.animate().translationX(computeShift(item, newSelected));
        }
      }

      selected = newSelected;

      return true;
    }

    /**
     * Places the chip on the enlarged animation, then fades it in.
     */
    public final void finishSelection(View chip, View animation) {
      alignBubble(chip, animation);
      chip.animate().alpha(1f);
    }
  }
}
