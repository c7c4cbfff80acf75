/*
 * Hosts an image with a sliding add_info panel and a fading add_fade overlay. The constructors
 * inflate view_add_frame as this layout's own child, and onFinishInflate moves any children
 * declared in XML into its content container, so callers nest content as with a plain FrameLayout.
 * setAngleAndImage stores an angle and swaps the image, optionally with a crossfade, then slides
 * the panel in or out and fades the overlay to match.
 */
package com.rendania.client.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rendania.client.R;

import java.util.ArrayList;
import java.util.List;

public class AddFrameLayout extends FrameLayout {

    private final String tag = this.getClass().getSimpleName();
    private ImageView imageView;

    private View contentView;
    private ViewGroup contentContainer;
    /**
     * Set only through setAngleAndImage and returned truncated by getAngle.
     */
    private float angle;
    /**
     * Last drawable applied, compared against to decide whether to crossfade.
     */
    private Drawable drawable;

    //region Constructors

    public AddFrameLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AddFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AddFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    //endregion


    //region Private Methods

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflated with attachToRoot false and added by hand so contentView holds the layout's
        // root, which onFinishInflate uses to tell it apart from XML children.
        this.contentView = LayoutInflater.from(context).inflate(R.layout.view_add_frame, this, false);
        this.addView(contentView);

        this.contentContainer = (ViewGroup) contentView.findViewById(R.id.container_content);
        // Searches this layout's whole tree, which now includes contentView.
        this.imageView = (ImageView) findViewById(R.id.image);
    }

    //endregion


    //region Public Methods

    public void setAngleAndImage(float angle, Drawable drawable, boolean shouldMirror,
                                 boolean isOverlayVisible, boolean shouldAnimate) {
        this.angle = angle;
        applyImage(drawable, shouldMirror, isOverlayVisible, shouldAnimate);
    }

    private void applyImage(final Drawable drawable, boolean shouldMirror, final boolean isOverlayVisible, boolean shouldAnimate) {
        // A crossfade (down to 0.2 alpha and back, 150 ms each) only happens when a different
        // drawable is set. The same drawable is set again at once.
        if (shouldAnimate && drawable != null && !drawable.equals(this.drawable)) {
            imageView.animate().alpha(0.2f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageDrawable(drawable);
                    imageView.animate().alpha(1.0f).setDuration(150L);
                }
            }).setDuration(150L);
        } else {
            imageView.setImageDrawable(drawable);
        }

        // Stored at once, even while a fade is pending, so a repeat call with the same drawable
        // starts no second fade.
        this.drawable = drawable;

        final View addView = findViewById(R.id.add_info);
        // Uses the full screen width, not this view's width, to push the panel out of sight.
        float screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

        if (shouldMirror) {
            if (shouldAnimate && addView.getVisibility() != View.VISIBLE) {
                // Offsets the hidden panel by the screen width minus its left edge before
                // animating to 0. Example: screen 1080 px and getLeft 700 give a start offset of
                // 380; the overlay only fades in after the slide ends.
                addView.setTranslationX(screenWidth - addView.getLeft());
                addView.animate()
                        .translationX(0)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                setOverlayVisible(isOverlayVisible, true);
                            }
                        });
            } else if (shouldAnimate) {
                // Panel already visible: settle it back at 0 and fade the overlay alongside.
                addView.animate().translationX(0);
                setOverlayVisible(isOverlayVisible, true);
            } else {
                setOverlayVisible(isOverlayVisible, false);
            }

            addView.setVisibility(View.VISIBLE);
        } else {
            // Without mirroring the overlay always hides, and a visible panel slides right by the
            // same offset and becomes GONE when the slide ends.
            setOverlayVisible(false, shouldAnimate);
            if (shouldAnimate && addView.getVisibility() == View.VISIBLE) {
                addView.animate().translationX(screenWidth - addView.getLeft()).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        addView.setVisibility(View.GONE);
                    }
                });
            } else {
                addView.setVisibility(View.GONE);
            }
        }
    }

    private void setOverlayVisible(boolean isOverlayVisible, boolean shouldAnimate) {
        // A fade-in from hidden starts at alpha 0; a fade-out sets GONE only at the end of the
        // animation, so the overlay stays visible while fading.
        final View overlay = findViewById(R.id.add_fade);
        if (isOverlayVisible) {
            if (shouldAnimate && overlay.getVisibility() != View.VISIBLE) {
                overlay.setAlpha(0.0f);
                overlay.animate().alpha(1.0f);
            } else if (shouldAnimate) {
                overlay.animate().alpha(1.0f);
            } else {
                overlay.setAlpha(1.0f);
            }

            overlay.setVisibility(View.VISIBLE);
        } else {
            if (shouldAnimate && overlay.getVisibility() == View.VISIBLE) {
                overlay.animate().alpha(0.0f).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        overlay.setVisibility(View.GONE);
                    }
                });
            } else {
                overlay.setVisibility(View.GONE);
            }
        }
    }

    public int getAngle() {
        // The cast truncates toward zero: 12.9 gives 12 and -12.9 gives -12.
        return (int) angle;
    }

    public ImageView getImageView() {
        return this.imageView;
    }

    //endregion


    //region Ui Internal Methods

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // collect the children first, since removing views while iterating shifts the child indices
        List<View> viewsToMove = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // contentView is the only child added in init; everything else came from XML and
            // belongs inside the container.
            if (!view.equals(contentView)) {
                viewsToMove.add(view);
            }
        }

        for (View view : viewsToMove) {
            removeView(view);
            contentContainer.addView(view);
        }
    }

    //endregion
}
