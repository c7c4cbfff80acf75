/*
 * Builds a floating action button menu inside a CoordinatorLayout. The constructor adds a scrim at
 * the bottom and the main button. onFinishInflate keeps only the FabMenuItem children from XML,
 * hides them and lines them up with the button after layout. Tapping the button toggles between
 * openMenu and closeMenu, which animate the items in or out by position, turn or animate the
 * button icon and fade the scrim; a tap on the scrim while open closes the menu. The opened flag
 * guards both directions, so a repeated call returns false. Once the menu is laid out inside a
 * CoordinatorLayout, a behavior lifts it above a showing Snackbar.
 */
package com.rendania.client.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.rendania.client.R;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * FabMenu
 * A floating action button that opens a menu of {@link FabMenuItem}s over a scrim.
 */

public class FabMenu extends CoordinatorLayout implements View.OnClickListener {

    /**
     * Behavior to move this view above the Snackbar.
     */
    public static class SnackbarAwareBehavior extends CoordinatorLayout.Behavior<FabMenu> {
        public SnackbarAwareBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * A Snackbar layout among the parent's children triggers the updates below.
         */
        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, FabMenu child, View dependency) {
            //depend on the Snackbar.SnackbarLayout
            return dependency instanceof Snackbar.SnackbarLayout;
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, FabMenu child, View dependency) {
            // The offset is never positive. A 144px Snackbar fully shown (translation 0) lifts the
            // menu by 144, one still 60px off-screen lifts it by 84, and one fully hidden leaves
            // it at 0.
            float translationY = Math.min(0f, dependency.getTranslationY() - dependency.getHeight());
            child.setTranslationY(translationY);
            return true;
        }

        @Override
        public void onDependentViewRemoved(CoordinatorLayout parent, FabMenu child, View dependency) {
            super.onDependentViewRemoved(parent, child, dependency);
            // Resets the lift once the Snackbar leaves.
            child.setTranslationY(0f);
        }
    }

    public interface OnOpenListener {
    }
    public interface OnLoadingListener {
    }
    public interface OnItemClickedListener {
    }

    /**
     * Installed on the scrim only while the menu is open.
     */
    public View.OnClickListener scrimClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //any tap on the scrim, even if nothing is over them should close menu
            closeMenu();
        }
    };

    public View scrimView;
    public FloatingActionButton fab;

    /**
     * Scrim colour and target alpha come from styled attributes, with black and 0.6 as defaults;
     * the scrim starts at alpha 0 and fades to scrimAlpha on open.
     */
    public int scrimColor;
    public float scrimAlpha;

    public Drawable openIcon;
    public Drawable closeIcon;

    /**
     * Filled from the XML children in onFinishInflate, in child order; that order sets each item's
     * animation position.
     */
    public List<FabMenuItem> menuItems;

    public FabMenu(Context context) {
        super(context);
        initFab(context, null, 0);
    }

    public FabMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFab(context, attrs, 0);
    }

    public FabMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFab(context, attrs, defStyleAttr);
    }

    /**
     * True between a successful openMenu and the next closeMenu; both methods check it first.
     */
    public boolean opened;

    /**
     * Must run before the button and scrim are built, since it sets the icons and the scrim colour
     * they use.
     */
    private void loadAttributes(AttributeSet attrs) {

        ColorStateList fullTint = null;
        scrimColor = Color.BLACK;
        scrimAlpha = 0.6f;

        if (attrs != null) {
            TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.FabMenu,
                    0, 0);
            try {
                fullTint = styledAttributes.getColorStateList(0);
                scrimColor = styledAttributes.getColor(2, scrimColor);
                scrimAlpha = styledAttributes.getFloat(1, scrimAlpha);
            } finally {
                styledAttributes.recycle();
            }
        }

        openIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_multiselect);
        closeIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_close_black_24dp);

        openIcon = DrawableCompat.wrap(openIcon.mutate());
        closeIcon = DrawableCompat.wrap(closeIcon.mutate());

        // One tint list covers both icons; without it, the icons keep their own colours.
        if (fullTint != null) {
            DrawableCompat.setTintList(openIcon, fullTint);
            DrawableCompat.setTintList(closeIcon, fullTint);
        }

        // Alpha is clamped into 0..1, so 1.4 becomes 1 and -0.2 becomes 0.
        if (scrimAlpha < 0 || scrimAlpha > 1f) {
            if (scrimAlpha < 0) {
                scrimAlpha = 0f;
            } else {
                scrimAlpha = 1f;
            }

        }

    }

    /**
     * Rotation is absolute, so opening turns the button to 180 degrees and closing turns it back
     * to 0. An Animatable start drawable is shown and started instead, and in that case drawableTo
     * and the rotation are ignored.
     */
    public final void animateIconsAndScrim(final Drawable drawableFrom, final Drawable drawableTo, int rotateDegrees, float scrimAlpha) {
        if (drawableFrom instanceof Animatable) {
            //animatable drawable - set it and start its animation
            fab.setImageDrawable(drawableFrom);
            ((Animatable) drawableFrom).start();
        } else {
            // The icon switches to drawableTo only when the 200 ms rotation ends.
            fab.animate().rotation(rotateDegrees).setDuration(200).withEndAction(
                    new Runnable() {
                        @Override
                        public void run() {
                            FabMenu.getFab(FabMenu.this).setImageDrawable(drawableTo);
                        }
                    }
            );
        }
        // The scrim fades over the same 200 ms in both branches.
        scrimView.animate().alpha(scrimAlpha).setDuration(200);
    }

    /**
     * Closes the menu if it's open.
     *@return true if menu was closed on this call
     */
    public boolean closeMenu(){
        if (!opened) {
            return false;
        }

        //disable touch on scrim
        scrimView.setOnClickListener(null);
        // setOnClickListener(null) does not clear the clickable flag, so it is cleared here and
        // taps pass through the transparent scrim.
        scrimView.setClickable(false);

        opened = false;

        //positions are counted from 1
        int position = 1;

        // Positions count only the items that are not GONE, while the total passed is the full
        // list size; each item turns INVISIBLE after its hide animation.
        for (final FabMenuItem item : menuItems) {
            if (item.getVisibility() == View.GONE) {
                continue;
            }
            long animateTo = 200;
            item.animateHide(position, menuItems.size(), animateTo, new Runnable() {
                @Override
                public void run() {
                    //after animating, put it back to invisible
                    item.setVisibility(View.INVISIBLE);
                }
            });
            position++;
        }

        animateIconsAndScrim(closeIcon, openIcon, 0, 0f);

        return true;
    }

    public final CoordinatorLayout.LayoutParams createItemLayoutParams() {
        // Items sit at the bottom end corner, with the same gravity as the main button.
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        //gravity of the view relative to the parent
        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;

        return layoutParams;
    }

    public final void initFab(final Context context, final AttributeSet attrs, int defStyleAttr) {

        loadAttributes(attrs);

        // Created here, before onFinishInflate adds to it; the behavior is only queued to attach
        // after the first layout.
        menuItems = new ArrayList<FabMenuItem>();
        attachBehavior(context, attrs);

        int fabMargin = (int) getContext().getResources().getDimension(R.dimen.fab_margin);

        //programmatically add the FAB
        fab = new FloatingActionButton(context, null, defStyleAttr);
        CoordinatorLayout.LayoutParams fabLayoutParams = new CoordinatorLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        fabLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        fabLayoutParams.leftMargin = fabMargin;
        fabLayoutParams.rightMargin = fabMargin;
        fabLayoutParams.topMargin = fabMargin;
        fabLayoutParams.bottomMargin = fabMargin;

        fab.setLayoutParams(fabLayoutParams);

        fab.setImageDrawable(openIcon);

        addView(fab);

        fab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                FabMenu.toggleMenu(FabMenu.this);
            }
        });

        scrimView = new View(context);
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        scrimView.setLayoutParams(layoutParams);
        scrimView.setBackgroundColor(scrimColor);
        scrimView.setAlpha(0f);

        // The button, added first, moves to index 1. XML children inflated later stack above both,
        // so the items draw over the scrim.
        addView(scrimView, 0); //position in the bottom layer
    }

    /**
     * Attaches the snackbar-aware behavior once this view has been laid out.
     */
    public final void attachBehavior(Context context, AttributeSet attrs) {
            // Layout params from the parent exist only once this view is attached, so the behavior
            // is set on the first layout callback. It is set only when the parent uses
            // CoordinatorLayout params, and setLayoutParams passes the change on.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    ViewGroup.LayoutParams params = getLayoutParams();

                    if (params instanceof CoordinatorLayout.LayoutParams) {
                        // Attach the behavior
                        ((CoordinatorLayout.LayoutParams)params).setBehavior
                                (new SnackbarAwareBehavior(context, attrs));
                        // Dispatch the updated layout parameter
                        setLayoutParams(params);
                    }
                }
            });
    }

    public void setOnLoadingListener(OnLoadingListener listener){



    }

    /**
     * Aligns each item's button with the main button by adjusting the item margins.
     */
    public final void positionItems() {

        // Needs laid-out positions, which is why onFinishInflate waits until the view has a width.
        // Integer halves are used: a button spanning 901 to 1040 gives a centre of 970.
        float linedUpRightMarginCentre = (fab.getRight() + fab.getLeft())/2;

        for (final FabMenuItem item : menuItems) {

            final View fabView = item.getFloatingActionButton();

            //horizontal centre of the item's button
            final float fabCentreX = ((fabView.getRight()) + (fabView.getLeft())) / 2;

            CoordinatorLayout.LayoutParams fabParams = (CoordinatorLayout.LayoutParams) item.getLayoutParams();

            // The right margin grows by the distance from the item's right edge to its button
            // centre, minus the main button's centre. The bottom margin grows by the absolute
            // offset from the main button's top to the item button's top.
            fabParams.rightMargin = (int) (fabParams.rightMargin + Math.abs(item.getRight() - fabCentreX) - linedUpRightMarginCentre);

            fabParams.bottomMargin += Math.abs((item.getTop() - fab.getTop()) + fabView.getTop());

            item.setLayoutParams(fabParams);
        }
    }

    /**
     * Toggles the display option of the {@link FabMenu}.
     * If the menu was open, it will be closed.
     * If closed, it will be opened.
     */
    public final void toggle() {
        if (opened) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    /**
     * Opens the menu if it's closed.
     * @return true if menu was opened on this call
     */
    public final boolean openMenu() {
        if (opened) {
            return false;
        }
        // setOnClickListener also makes the scrim clickable, so it now catches taps anywhere
        // outside the items.
        scrimView.setOnClickListener(scrimClickListener);

        opened = true;

        int pos = 1;
        for (FabMenuItem item : menuItems) {
            // Items whose enabled field is false are skipped and stay hidden; the items shown are
            // numbered from 1 in list order.
            if (!item.enabled) {
                continue;
            }

            item.setVisibility(View.VISIBLE);

            long animateTo = 200;

            item.animateShow(pos, menuItems.size(), animateTo, null);
            pos++;
        }

        animateIconsAndScrim(openIcon, closeIcon, 180, scrimAlpha);

        return true;
    }

    public void setOpenListener(OnOpenListener listener) {

    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {

    }

    @Override
    public void onClick(View view) {
        // Key whether the clicked child is actually a menu item
        boolean isMenuItem = view instanceof FabMenuItem;
    }

    /**
     * Finds all {@link FabMenuItem}s added through XML.
     * All non-{@link FabMenuItem} views added through XML will be
     * removed from the view hierarchy.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        List<View> viewsToRemove = new ArrayList<View>();
        for (int i=0; i < getChildCount(); i++) {

            // The button and scrim were added in the constructor, so they are skipped.
            if (getChildAt(i).equals(fab) || getChildAt(i).equals(scrimView)) {
                continue;
            }

            // Each kept item gets bottom-end params and this menu as its click listener, and stays
            // INVISIBLE until the menu opens.
            if (getChildAt(i) instanceof FabMenuItem) {
                FabMenuItem item = (FabMenuItem) getChildAt(i);
                item.setLayoutParams(createItemLayoutParams());
                item.setOnClickListener(this);
                item.setVisibility(View.INVISIBLE);

                menuItems.add(item);
            } else {
                viewsToRemove.add(getChildAt(i));
            }
        }

        // Removal waits until the loop ends, since removing inside it would shift the indices and
        // skip children.
        for (View view : viewsToRemove) {
            removeView(view);
        }

        // Positioning needs measured bounds; if the view has no width yet, it runs once after the
        // first layout.
        if (getWidth() == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    positionItemsAfterLayout(FabMenu.this);
                }
            });
        } else {
            positionItems();
        }

    }

    @Override
    public boolean showContextMenu(float x, float y){
        return super.showContextMenu(x, y);
    }

    /**
     * Static helpers let the anonymous listeners and runnables reach the instance.
     */
    public static void toggleMenu(FabMenu fabMenu) {
        fabMenu.toggle();
    }

    public static FloatingActionButton getFab(FabMenu fabMenu) {
        return fabMenu.fab;
    }

    public static void positionItemsAfterLayout(FabMenu fabMenu) {
        fabMenu.positionItems();
    }

}
