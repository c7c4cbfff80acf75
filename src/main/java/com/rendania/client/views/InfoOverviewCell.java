/*
 * Shows a card with a title and count that, while loading, shrinks into a circle holding a
 * progress indicator and expands back with its text when loading ends. setLoading and
 * setDoneLoading each cancel earlier animators and then run three in parallel while fading
 * content. One animates the outer card's width through ViewWidthUpdater, and two animate the
 * corner radii of the outer and inner cards through RadiusUpdater. The full width to restore comes
 * from the first global layout, and a setLoading call made before the cards have a height waits
 * for that layout.
 */
package com.rendania.client.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.rendania.client.R;

import java.util.ArrayList;
import java.util.List;

public class InfoOverviewCell extends FrameLayout {

    /**
     * innerCard receives clicks and sits inside expandCard; its radius is kept 1dp below the outer
     * one so the corners nest.
     */
    private CardView innerCard, expandCard;
    /**
     * cornerRadius is the outer card's radius from the layout, the value restored after loading;
     * innerRadius is derived from it, e.g. 16px at density 2 gives 16 - 2 = 14px.
     */
    private float cornerRadius, innerRadius;

    /**
     * Pixel width of expandCard at its first layout, the target width when loading ends.
     */
    private float measuredWidth;

    private boolean loading;
    private boolean animating;
    /**
     * Set when setLoading arrives before layout; the first global layout then starts loading
     * without animation.
     */
    private boolean pendingLoading = false;
    /**
     * Every animator started so far; each state change cancels all of them so a new transition
     * never runs against an unfinished one.
     */
    private final List<ValueAnimator> animators = new ArrayList<>();

    public InfoOverviewCell(Context context) {
        super(context);

        initView(context, null);
    }

    public InfoOverviewCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    public InfoOverviewCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    void initView(Context context, AttributeSet attributeSet){
        LayoutInflater.from(context).inflate(R.layout.info_overview_cell_view, this, true);

        innerCard = findViewById(R.id.clickable);

        expandCard = findViewById(R.id.expand_card);
        cornerRadius = expandCard.getRadius();
        innerRadius = cornerRadius
                - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                                    getResources().getDisplayMetrics());
        innerCard.setRadius(innerRadius);

        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed at once, so only the first layout sets measuredWidth and
                // at most one deferred load can fire.
                InfoOverviewCell.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                measuredWidth = expandCard.getWidth();

                if (pendingLoading){
                    pendingLoading = false;
                    setLoading(false);
                }
            }
        });
    }

    public void setMargins(int m){
        setMargins(m, m, m, m);
    }

    public void setMargins(int leftDp, int topDp, int rightDp, int bottomDp) {
        MarginLayoutParams params = (MarginLayoutParams) expandCard.getLayoutParams();
        params.setMargins(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDp,
                        getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topDp,
                        getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDp,
                        getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomDp,
                        getResources().getDisplayMetrics())
        );
        expandCard.setLayoutParams(params);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        innerCard.setOnClickListener(onClickListener);
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    public void setCount(int count) {
        ((TextView) findViewById(R.id.count)).setText(String.valueOf(count));
    }

    public void setDoneLoading(boolean animate) {
        // Clearing the flag before the loading check means a done call that comes before layout
        // also cancels a deferred setLoading.
        pendingLoading = false;
        if (!loading) return;

        innerCard.setEnabled(true);
        pendingLoading = false;
        loading = false;

        for (ValueAnimator a: animators){
            a.cancel();
        }

        // A zero duration makes each animator jump to its end value instead of transitioning.
        long duration = animate? 300 : 0;

        // Width grows from the circle size set by setLoading back to measuredWidth; afterwards the
        // layout params keep that fixed pixel width.
        ValueAnimator widthAnimator = ValueAnimator.ofInt(expandCard.getLayoutParams().width, (int) measuredWidth);
        widthAnimator.addUpdateListener(new ViewWidthUpdater(expandCard));
        widthAnimator.setDuration(duration);
        widthAnimator.start();
        ValueAnimator cornerAnimator = ValueAnimator.ofFloat(expandCard.getRadius(), cornerRadius);
        cornerAnimator.addUpdateListener(new RadiusUpdater(expandCard));
        cornerAnimator.setDuration(duration);
        cornerAnimator.start();
        ValueAnimator innerCornerAnimator = ValueAnimator.ofFloat(innerCard.getRadius(), innerRadius);
        innerCornerAnimator.addUpdateListener(new RadiusUpdater(innerCard));
        innerCornerAnimator.setDuration(duration);
        innerCornerAnimator.start();
        final long fadeDuration = animate? 200 : 0;
        // Progress fades out first, and only in its end action do title and count reappear, so the
        // two never show together.
        findViewById(R.id.progress).animate().setDuration(animate? 200 : 0)
                .alpha(0).withEndAction(new Runnable() {
            @Override
            public void run() {
                final View title = findViewById(R.id.title);
                final View count = findViewById(R.id.count_container);
                // Alpha is zeroed before making the views visible so each fade starts from
                // transparent.
                title.setAlpha(0);
                count.setAlpha(0);
                title.setVisibility(VISIBLE);
                count.setVisibility(VISIBLE);
                title.animate().alpha(1).setDuration(fadeDuration);
                count.animate().alpha(1).setDuration(fadeDuration);
                animating = false;
            }
        });

        animators.add(widthAnimator);
        animators.add(cornerAnimator);
        animators.add(innerCornerAnimator);
    }

    public void setLoading(boolean animate) {
        if (loading) return;
        // An unmeasured card has no height to size the circle from, so loading is deferred to the
        // layout listener.
        if (innerCard.getHeight() == 0) {
            pendingLoading = true;
            // We can't animate it unless we know the dimensions. We'll wait for the measure.
            return;
        }

        // Disabling the inner card blocks its clicks while loading.
        innerCard.setEnabled(false);
        loading = true;
        animating = true;

        for (ValueAnimator a: animators){
            a.cancel();
        }

        long duration = animate? 200 : 0;
        final long fadeDuration = duration;
        final View title = findViewById(R.id.title);
        final View count = findViewById(R.id.count_container);

        title.animate().alpha(0).setDuration(duration);
        // Progress appears only after the count finishes fading out; title and count share one
        // duration so they end together.
        count.animate().alpha(0).setDuration(duration)
                .withEndAction(new Runnable() {
            @Override
            public void run() {
                final View progress = findViewById(R.id.progress);
                progress.setAlpha(0);
                progress.setVisibility(VISIBLE);
                progress.animate().alpha(1).setDuration(fadeDuration);
                animating = false;
            }
        });
        // One dp gap between outer and inner corners, matching the gap set in initView.
        float logoCornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                                                                getResources().getDisplayMetrics());

        // The circle's diameter is the card's current height, e.g. a 96px-tall card narrows to
        // 96px with an outer radius of 48px and an inner radius of 48px minus 1dp.
        float logoWidth = expandCard.getHeight();
        float logoHeight = expandCard.getHeight();
        float circleCornerRadius = logoHeight/2;
        float outerCornerRadius = circleCornerRadius;
        float innerCornerRadius = outerCornerRadius - logoCornerRadius;

        // Text fades take 200ms while the shape change takes 300ms.
        duration = animate? 300 : 0;

        ValueAnimator widthAnimator = ValueAnimator.ofInt(expandCard.getLayoutParams().width, (int) logoWidth);
        widthAnimator.addUpdateListener(new ViewWidthUpdater(expandCard));
        widthAnimator.setDuration(duration);
        widthAnimator.start();
        ValueAnimator cornerAnimator = ValueAnimator.ofFloat(expandCard.getRadius(), outerCornerRadius);
        cornerAnimator.addUpdateListener(new RadiusUpdater(expandCard));
        cornerAnimator.setDuration(duration);
        cornerAnimator.start();
        ValueAnimator innerCornerAnimator = ValueAnimator.ofFloat(innerCard.getRadius(), innerCornerRadius);
        innerCornerAnimator.addUpdateListener(new RadiusUpdater(innerCard));
        innerCornerAnimator.setDuration(duration);
        innerCornerAnimator.start();

        animators.add(widthAnimator);
        animators.add(cornerAnimator);
        animators.add(innerCornerAnimator);

    }


    /**
     * Resizes a view by writing each animated int into its layout params; reassigning the params
     * makes the view lay out again at the new width.
     */
    class ViewWidthUpdater implements ValueAnimator.AnimatorUpdateListener {

        private View view;

        ViewWidthUpdater(View view) { this.view = view; }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = (int) animation.getAnimatedValue();
            view.setLayoutParams(params);
        }
    }

    /**
     * Applies each animated float as a card's corner radius.
     */
    class RadiusUpdater implements ValueAnimator.AnimatorUpdateListener {

        private CardView view;

        RadiusUpdater(CardView cv) {
            this.view = cv;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();
            view.setRadius(value);
        }
    }

}
