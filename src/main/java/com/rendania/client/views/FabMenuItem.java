/*
 * Models one entry of a floating-action-button menu: a FAB with an optional text card beside it
 * and a progress bar over it, set up from XML attributes or setters. The constructors read
 * attributes into fields first, then inflate the layout and apply card color, progress tint, label
 * and icon. Callers drive the entry with animateShow and animateHide, passing its position and the
 * entry count, which set its offset and stagger the durations. setLoading switches between the
 * normal look and a loading look (dimmed FAB, visible spinner, alternate label), and the stored
 * flag is reapplied when a show animation ends.
 */
package com.rendania.client.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rendania.client.R;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

public class FabMenuItem extends FrameLayout {

    public FloatingActionButton fab;
    public Drawable icon;
    public String text;
    public CardView textCard;
    public ProgressBar progressBar;

    public ColorStateList iconTint;
    public ColorStateList progressTint;
    public ColorStateList cardColor;

    public boolean loading;
    /**
     * Field initializers run after the FrameLayout constructor and before initView, so
     * getContext() already works here; the dimension is truncated to whole pixels.
     */
    public int margin = (int) getContext().getResources().getDimension(R.dimen.fab_menu_item_margin);

    // Horizontal offset: 16dp converted to pixels.
    public float offsetX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.f, Resources.getSystem().getDisplayMetrics());

    public boolean enabled = true;

    public FabMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public FabMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Attributes must be read before inflation, because the card color, progress tint, label and
     * icon they fill are applied to the views inflated below. The progress bar starts hidden until
     * setLoading(true).
     */
    public final void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        readAttributes(attrs);

        LayoutInflater.from(context).inflate(R.layout.fab_menu_item, this, true);

        fab = findViewById(R.id.fab);
        textCard = findViewById(R.id.text_card);

        // Set the card's background color
        if (cardColor != null)
            textCard.setCardBackgroundColor(cardColor);

        // The card elevation resource is applied as the text card's elevation; ViewCompat turns
        // this into a no-op on API levels without elevation.
        int padding = (int) getContext().getResources().getDimension(R.dimen.fab_menu_item_card_elevation);
        ViewCompat.setElevation(textCard, padding);

        progressBar = findViewById(R.id.progress_bar);

        if (progressTint != null) {
            Drawable progressDrawable = progressBar.getIndeterminateDrawable().mutate();
            progressDrawable = DrawableCompat.wrap(progressDrawable);
            DrawableCompat.setTintList(progressDrawable, progressTint);
        }

        progressBar.setVisibility(View.GONE);

        setupTextView(text);
        setupDrawable(icon);
    }

    /**
     * Values are fetched by position in the FabMenuItem styleable array. The icon falls back to a
     * default drawable resource, while the tints, card color and label stay null when absent. With
     * null attrs nothing is read, so icon also stays null.
     */
    public final void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.FabMenuItem, 0, 0);

            try {
                int srcId = a.getResourceId(2, R.drawable.ic_account_box_black_24dp);

                iconTint = a.getColorStateList(0);

                text = a.getString(3);

                progressTint = a.getColorStateList(1);
                cardColor = a.getColorStateList(4);

                icon = ContextCompat.getDrawable(getContext(), srcId);
            } finally {
                // The finally block recycles the TypedArray even if a lookup throws.
                a.recycle();
            }
        }
    }

    /**
     * With a tint, the drawable is mutated first so the tint stays on this instance rather than on
     * every user of the same resource. The result is kept in icon so setLoading(false) can restore
     * it; d must be non-null whenever iconTint is set.
     */
    private void setupDrawable(Drawable d) {
        if (iconTint != null) {
            icon = DrawableCompat.wrap(d.mutate());
            DrawableCompat.setTintList(icon, iconTint);
        } else {
            icon = d;
        }

        fab.setImageDrawable(icon);
    }

    private void setupTextView(String text) {
        // A null or empty label hides the whole card, which makes animateShow and animateHide skip
        // it; the text view is still updated.
        if (text == null || text.isEmpty()) {
            textCard.setVisibility(GONE);
            ((TextView) findViewById(R.id.fab_menu_item_text)).setText(text);
        } else {
            textCard.setVisibility(VISIBLE);

            TextView textView = findViewById(R.id.fab_menu_item_text);
            textView.setText(text);
        }
    }

    /**
     * Each position moves the entry up by its own height and adds position*(2*margin - offsetX).
     * Example: height 56px, margin 8px, offsetX 32px at position 2 gives -112 + 2*(16-32) =
     * -144px; position 0 gives 0. Before layout getHeight() is 0.
     */
    public final int computeTranslationY(int position) {
        return -1 * getHeight() * position + position * (2 * margin - (int) offsetX);
    }

    public void animateHide(int position, int length, long duration, @Nullable Runnable onFinish) {
        // Later positions get shorter hide animations: duration 300, length 3, position 1 gives
        // 300 - 300/3 = 200ms, while position 0 keeps 300. length must not be zero, or the long
        // division throws.
        long reverseDuration = duration - position * duration / length;

        // onFinish is tied only to the FAB animation; the card and spinner fade in parallel with
        // the same duration.
        fab.animate()
                .scaleX(0.2f)
                .scaleY(0.2f)
                .alpha(0.f)
                .setDuration(reverseDuration)
                .withEndAction(onFinish);

        if (textCard.getVisibility() != GONE) {
            // Alpha is reset to 1 so the fade starts fully visible, even if an earlier animation
            // stopped partway.
            textCard.setAlpha(1.f);
            textCard.animate()
                    .scaleX(0.2f)
                    .scaleY(0.2f)
                    .alpha(0.f)
                    .setDuration(reverseDuration);
        }

        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setAlpha(1.f);
            progressBar.animate()
                    .scaleX(0.2f)
                    .scaleY(0.2f)
                    .alpha(0.f)
                    .setDuration(reverseDuration);
        }
    }

    public void animateShow(int position, int length, long duration, @Nullable Runnable onFinish) {

        // The entry jumps to its stacked offset, shifted right by offsetX, before the
        // scale-and-fade-in; the translation itself is not animated.
        setTranslationY(computeTranslationY(position));
        setTranslationX(offsetX);

        // This mirrors animateHide: duration 300, length 3, position 2 gives 600/3 = 200ms.
        // Position 0 gives 0, so the first entry appears at once.
        long positionDuration = duration * position / length;

        fab.setScaleX(0.2f);
        fab.setScaleY(0.2f);
        fab.setAlpha(0.f);

        fab.animate()
                .scaleX(1.f)
                .scaleY(1.f)
                .alpha(1.f)
                .setDuration(positionDuration)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (onFinish != null) {
                            onFinish.run();
                        }

                        // Reapplies the stored loading flag after the show, so a loading entry
                        // comes back with its spinner, and otherwise the spinner is faded out and
                        // the icon and label are restored.
                        setLoading(loading);
                    }
                });

        if (textCard.getVisibility() != GONE) {
            textCard.setAlpha(0.f);
            textCard.setScaleX(0.2f);
            textCard.setScaleY(0.2f);

            textCard.animate()
                    .scaleX(1.f)
                    .scaleY(1.f)
                    .alpha(1.f)
                    .setDuration(positionDuration);
        }

        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setScaleX(0.2f);
            progressBar.setScaleY(0.2f);
            progressBar.setAlpha(0.f);

            progressBar.animate()
                    .scaleX(1.f)
                    .scaleY(1.f)
                    .alpha(1.f)
                    .setDuration(positionDuration);
        }
    }

    public void setOnLoadingListener(FabMenu.OnLoadingListener listener) {

    }

    public FloatingActionButton getFloatingActionButton() {
        return fab;
    }

    public void setDrawable(Drawable d) {
        setupDrawable(d);
    }

    public void setDrawable(@DrawableRes int iconSrc) {
        setupDrawable(ContextCompat.getDrawable(getContext(), iconSrc));
    }

    public void setText(String text) {
        this.text = text;
        setupTextView(text);
    }

    public void setText(@StringRes int resId) {
        text = getResources().getString(resId);
        setupTextView(text);
    }

    public void setLoading(boolean loading) {
        // The label currently on screen is reused as the loading text.
        setLoading(loading, ((TextView) findViewById(R.id.fab_menu_item_text)).getText().toString());
    }

    public void setLoading(boolean loading, String loadingText) {
        this.loading = loading;

        if (loading) {
            // The spinner is reset to full scale and zero alpha before fading in, since
            // animateHide may have left it at 0.2 scale.
            progressBar.setAlpha(0.f);
            progressBar.setScaleX(1.f);
            progressBar.setScaleY(1.f);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.animate()
                    .alpha(1.f);

            fab.animate()
                    .alpha(0.6f);

            // Only the label on screen changes; the text field keeps the original for
            // setLoading(false).
            setupTextView(loadingText);
        } else {
            // Fade the progress bar out
            fab.animate().
                    alpha(1.f);

            // GONE is applied in the end action so the spinner stays visible while it fades.
            progressBar.animate()
                    .alpha(0.f)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            getProgressBar(FabMenuItem.this).setVisibility(GONE);
                        }
                    });
            // Restores the icon kept by setupDrawable.
            fab.setImageDrawable(icon);

            setupTextView(text);
        }
    }

    // Static accessor for the progress bar
    public static ProgressBar getProgressBar(FabMenuItem menuItem) {
        return menuItem.progressBar;
    }

    // Static accessor for the loading flag
    public static boolean isLoading(FabMenuItem menuItem) {
        return menuItem.loading;
    }
}
