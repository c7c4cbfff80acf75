/*
 * Hosts an inflated title row (text, chevron and a clickable wrapper) and resizes the title
 * container whenever the title changes. setTitle writes the text, measures the width the full
 * string needs and compares it with the text view's laid-out width. If the text would overflow,
 * the container is capped at maxWidthRatio of the screen width; otherwise it wraps its content.
 * Before the first layout the width is zero, so the work is deferred to a one-shot global layout
 * listener.
 */
package com.rendania.client.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rendania.client.R;

public class PhotoSourceTitleView extends FrameLayout {

    /**
     * Fraction of the display width the title container may take; it is read from attributes and
     * clamped to 0.1..1 in init.
     */
    public float maxWidthRatio = 0.5f;

    public PhotoSourceTitleView(Context context) {
        super(context);
        init(context, null);
    }

    public PhotoSourceTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PhotoSourceTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        // Inflated with attachToRoot true, so the layout's views become children of this frame,
        // and every findViewById lookup below depends on that.
        LayoutInflater.from(context).inflate(R.layout.v_photo_source_title, this, true);
        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PhotoSourceTitleView, 0, 0);
            try {
                // Styleable index 0 overrides the default, and the TypedArray is recycled even if
                // reading fails.
                maxWidthRatio = a.getFloat(0, maxWidthRatio);
            } finally {
                a.recycle();
            }
        }
        // Clamped only here: for example, 1.5 becomes 1 and 0.05 becomes 0.1. Values written to
        // the public field later skip this check.
        if (maxWidthRatio > 1) {
            maxWidthRatio = 1;
        } else if (maxWidthRatio < 0.1f) {
            maxWidthRatio = 0.1f;
        }
    }

    public View getChevronView() {
        return findViewById(R.id.source_title_chevron_image);
    }

    public String getTitle() {
        return ((TextView) findViewById(R.id.source_title_text_view)).getText().toString();
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Clicks go to the wrapper child instead of this frame, so taps on the frame outside the
        // wrapper trigger nothing.
        findViewById(R.id.source_title_wrapper).setOnClickListener(l);
    }

    public void setTitle(final String title) {
        // A width of zero means no layout has happened yet, so there is nothing to compare
        // against. The listener removes itself, so the title is applied once, on the first layout
        // pass.
        if (getWidth() == 0) {
            final String constTitle = title;
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    applyTitle(PhotoSourceTitleView.this, constTitle);
                }
            });
        } else {
            setTitleSafeLayout(title);
        }
    }

    private static void applyTitle(PhotoSourceTitleView sourceTitleView, String title) {
        sourceTitleView.setTitleSafeLayout(title);
    }

    private void setTitleSafeLayout(String title) {
        View titleContainer = findViewById(R.id.source_title_container);
        TextView titleTextView = (TextView) findViewById(R.id.source_title_text_view);
        titleTextView.setText(title);
        // UNSPECIFIED lets the text view report the width the whole string needs, regardless of
        // its current bounds.
        titleTextView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

        // Example: a natural width of 300px and a current width of 200px give 100. With a 1080px
        // screen and ratio 0.5 the cap is 540, so if this view is 480px wide, the next width of
        // 580 exceeds the cap and the container is fixed at 540. A difference of exactly 0 leaves
        // the layout params untouched.
        float widthDiff = titleTextView.getMeasuredWidth() - titleTextView.getWidth();
        if (widthDiff < 0) {
            titleContainer.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (widthDiff > 0) {
            float scrWidth = getResources().getDisplayMetrics().widthPixels;
            float maxWidth = scrWidth * maxWidthRatio;
            float widthToSetNext = widthDiff + getWidth();
            if (widthToSetNext > maxWidth) {
                titleContainer.getLayoutParams().width = (int) maxWidth;
            } else {
                titleContainer.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
    }

}
