package com.rendania.client.views;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.R;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorBlendUtils;
import unnamed.ViewUtil;

/**
 * A layout meant to display a bottom-sheet with an embedded RecyclerView that responds to the nested scrolling
 * system. Can be added to XML layouts.
 * <p>
 * Use {@link RecyclerViewSheetLayout#getRecyclerView} to get the embedded RecyclerView, or
 * {@link RecyclerViewSheetLayout#setAdapter} to set the RecyclerView adapter.
 * <p>
 * Children added in XML with top gravity are placed above the RecyclerView, all others below it.
 */
public class RecyclerViewSheetLayout extends FrameLayout implements View.OnClickListener
{
    protected SheetCoordinatorLayout sheetContainer;
    private float itemCount = 0;
    private float lastRecyclerHeight = 0;
    private float lastHeight = 0;
    private boolean fullHeight = false;
    private float maxHeightRatio = 0.75f;

    public class SheetCoordinatorLayout extends CoordinatorLayout
    {
        public SheetCoordinatorLayout(Context context)
        {
            super(context);
        }

        @Override
        public boolean isNestedScrollingEnabled()
        {
            // Nested scrolling is off during a close animation so drags cannot fight it.
            return !RecyclerViewSheetLayout.this.isClosing();
        }

        private boolean flingHandled = false;

        // accepts touch-driven nested scrolls while the sheet is open and not closing
        @Override
        public boolean onStartNestedScroll(View child, View target, int axes, int type)
        {
            // Type 1 is the non-touch nested scroll type, so momentum scrolling never moves the
            // sheet. flingHandled is reset so the end of this new scroll can settle again.
            if (type != 1 && !RecyclerViewSheetLayout.this.isClosing() && RecyclerViewSheetLayout.this.isCollapsed())
            {
                flingHandled = false;
                return true;
            }
            return false;
        }

        // settles the sheet when a nested scroll ends without a handled fling
        @Override
        public void onStopNestedScroll(View target, int type)
        {
            // After a handled fling the sheet is already animating, and settling here would
            // override that animation.
            if (!flingHandled)
            {
                settle();
            }
        }

        @Override
        public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type)
        {
            if (!(target instanceof RecyclerView) || RecyclerViewSheetLayout.this.isClosing())
            {
                super.onNestedPreScroll(target, dx, dy, consumed, type);
                return;
            }
            LinearLayoutManager mgr = (LinearLayoutManager) ((RecyclerView) target).getLayoutManager();
            // dy is positive when the content would scroll toward its end. In that case the sheet
            // opens first, until it is fully open. A negative dy moves the sheet down only while
            // the list manager's first completely visible item is 0. Setting consumed[1] to the whole dy stops the
            // RecyclerView from also scrolling by the same amount.
            if ((dy > 0 && sheet.getTranslationY() != 0) || (dy < 0 && mgr.findFirstCompletelyVisibleItemPosition() == 0))
            {
                consumed[1] = dy;
                dragSheet(dy);
            }
        }

        @Override
        public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed)
        {
            // Returning false lets the RecyclerView fling its own content.
            if (velocityY == 0.0f || RecyclerViewSheetLayout.this.isClosing())
            {
                return false;
            }
            else if (!(target instanceof RecyclerView))
            {
                super.onNestedFling(target, velocityX, velocityY, consumed);
                return false;
            }
            LinearLayoutManager mgr = (LinearLayoutManager) ((RecyclerView) target).getLayoutManager();
            // Same direction rules as onNestedPreScroll. Returning true keeps the child from
            // flinging as well.
            if ((velocityY > 0 && sheet.getTranslationY() != 0) || (velocityY < 0 && mgr.findFirstCompletelyVisibleItemPosition() == 0))
            {
                flingSheet(velocityY);
                flingHandled = true;
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * Handles touch events on the sheet container and turns them into sheet drags, flings and taps.
     */
    public class SheetTouchHandler implements View.OnTouchListener, GestureDetector.OnGestureListener
    {
        private GestureDetector gestureDetector;
        private boolean touching;
        private Handler handler;
        private Runnable pendingSettle;

        public SheetTouchHandler(Context context)
        {
            this.gestureDetector = new GestureDetector(context, this);
            // With long press on, holding still would end the scroll sequence and stop the drag.
            this.gestureDetector.setIsLongpressEnabled(false);
            this.handler = new Handler(Looper.getMainLooper());
        }

        /**
         * Notified when a tap occurs with the down {@link MotionEvent}
         * that triggered it. This will be triggered immediately for
         * all taps, and is useful if you want to indicate when the gesture
         * is recognized.
         * <p>
         * Transfers the event if we are not closing.
         *
         * @param e The down motion event.
         */
        @Override
        public boolean onDown(MotionEvent e)
        {
            return !RecyclerViewSheetLayout.this.isClosing();
        }

        /**
         * Notified when a scroll occurs with the initial on down {@link MotionEvent} and the
         * current move {@link MotionEvent}. The distance in x and y is also supplied for
         * convenience.
         * <p>
         * Uses the vertical distance to drag the sheet by the relevant amount.
         *
         * @param e1        The first down motion event that started the scrolling.
         * @param e2        The move motion event that triggered the current onScroll.
         * @param distanceX The distance along the X axis that has been scrolled since the last
         *                  call to onScroll. This is NOT the distance between {@code e1}
         *                  and {@code e2}.
         * @param distanceY The distance along the Y axis that has been scrolled since the last
         *                  call to onScroll. This is NOT the distance between {@code e1}
         *                  and {@code e2}.
         * @return always true
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            // distanceY is the previous position minus the current one. It is positive when the
            // finger moves up, which opens the sheet.
            RecyclerViewSheetLayout.this.dragSheet(distanceY);
            return true;
        }

        /**
         * Closes or opens the sheet if topPeek > 0 and the user taps on the peeking part.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            // check if tap is on peeking part
            if (topPeek > 0)
            {
                //location on window
                int[] loc = new int[2];
                // Screen coordinates are used because getRawY() is also relative to the screen.
                // Only taps inside the peek strip, from the sheet's top edge down by topPeek,
                // toggle the sheet.
                sheet.getLocationOnScreen(loc);
                if (e.getRawY() > loc[1] && e.getRawY() < (loc[1] + topPeek))
                {
                    // handle tap - trigger closing or opening
                    if (isCollapsed())
                    {
                        close(null);
                    }
                    else {
                        open();
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e)
        {

        }

        @Override
        public void onLongPress(MotionEvent e)
        {

        }

        /**
         * The user has done a fling. Here we cancel a pending settle and fling the sheet.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            // A fling replaces any settle still waiting from an earlier release.
            if (pendingSettle != null)
            {
                handler.removeCallbacks(pendingSettle);
            }
            if (velocityY == 0.0f)
            {
                return false;
            }
            else
            {
                RecyclerViewSheetLayout.this.flingSheet(-velocityY);
                return true;
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if (RecyclerViewSheetLayout.this.isClosing())
            {
                return false;
            }

            // when the sheet is not open, only handle touches that continue a touch or (if we have peek) land in the sheet part
            if (!isCollapsed())
            {
                boolean touchInSheet = false;
                if (topPeek > 0)
                {
                    //location on window
                    int[] loc = new int[2];
                    sheet.getLocationOnScreen(loc);
                    touchInSheet = event.getRawY() > loc[1];
                }
                if (!touching && !touchInSheet)
                {
                    return false;
                }
            }
            boolean handled = gestureDetector.onTouchEvent(event);
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // keep parents from intercepting our scrolls while touching
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    touching = true;
                    break;
                case MotionEvent.ACTION_UP:
                    // let parents intercept touches again
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    pendingSettle = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            pendingSettle = null;
                            getOuter().settle();
                        }
                    };
                    // The settle is posted only when the detector did not consume the release, so
                    // a fling animation is not overridden.
                    if (!handled)
                    {
                        handler.postDelayed(pendingSettle, 50);
                    }
                    touching = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    touching = false;
                    // A cancel settles immediately and consumes the event.
                    getOuter().settle();
                    return true;
            }
            return handled;
        }

        private RecyclerViewSheetLayout getOuter()
        {
            return RecyclerViewSheetLayout.this;
        }
    }

    /**
     * Perhaps used to update the position of the scrim and other items.
     */
    public interface PositionListener
    {
        /**
         * @param position    The position, between 0 and 1, 1 being fully open, and 0 being fully closed.
         * @param duration    If animated, this is the duration meant for this operation.
         * @param willAnimate If true, an animated position change will follow.
         */
        void onPositionChanged(float position, long duration, boolean willAnimate);

        /**
         * Called when a drag is started.
         */
        void onDragStart();
    }

    private PositionListener rId;

    /**
     * Forward constructor to super
     */
    public RecyclerViewSheetLayout(Context context)
    {
        super(context);
        initView(context, null);
    }

    /**
     * Forward constructor to super
     */
    public RecyclerViewSheetLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Forward constructor to super
     */
    public RecyclerViewSheetLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * A darkening overlay that appears behind the sheet and fades in with sheet position.
     */
    private View scrim;

    /**
     * Our sheet we use to position the items in the RecyclerViewSheetLayout
     */
    private ViewGroup sheet;

    /**
     * How much of the content should be peeking up from the bottom of the screen when closed.
     */
    private float topPeek;

    /**
     * The total height of the sheet we use to position the content.
     */
    private float sheetHeight;

    private void initView(Context context, AttributeSet attrs)
    {
        float transparency = 0.1f;
        if (attrs != null)
        {
            TypedArray a =
                    getContext().getTheme()
                            .obtainStyledAttributes(attrs, R.styleable.RecyclerViewSheetLayout, 0, 0);
            try
            {
                this.topPeek = a.getDimension(R.styleable.RecyclerViewSheetLayout_peekHeight, 0);
                this.fullHeight = a.getBoolean(R.styleable.RecyclerViewSheetLayout_fullHeight, fullHeight);
                this.maxHeightRatio = a.getFloat(R.styleable.RecyclerViewSheetLayout_maxHeightRatio, maxHeightRatio);
                transparency = a.getFloat(R.styleable.RecyclerViewSheetLayout_backgroundTransparency, 0.1f);
            }
            finally
            {
                a.recycle();
            }
        }


        // The ratio is kept within 0.5 and 1, and transparency within 0 and 1.
        if (this.maxHeightRatio < .5f)
        {
            this.maxHeightRatio = .5f;
        }
        else if (this.maxHeightRatio > 1)
        {
            this.maxHeightRatio = 1f;
        }

        if (transparency < 0)
        {
            transparency = 0;
        }
        else if (transparency > 1)
        {
            transparency = 1;
        }

        scrim = new FrameLayout(getContext());
        scrim.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // need scrim so that we can intercept for bottom sheet
        scrim.setAlpha(0.0f);
        addView(scrim);

        // Not attached here so that the sheet goes into sheetContainer instead of this layout.
        sheet = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.rv_sheet_view, this, false);
        ColorBlendUtils.ColorValue topColor
                = new ColorBlendUtils.ColorValue(ColorBlendUtils.resolveBackgroundColor(context.getTheme(), getResources()));
        topColor.setAlpha(transparency);
        ColorBlendUtils.ColorValue bottomColor = new ColorBlendUtils.ColorValue(ColorBlendUtils.getPrimaryColor(context));
        sheet.setBackground(ViewUtil.loadDrawable(R.drawable.v_gradient_background_white,
                topColor.compositeToColorInt(bottomColor),
                context));

        sheetContainer = new SheetCoordinatorLayout(getContext());
        FrameLayout.LayoutParams layoutParams
                = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        sheetContainer.setLayoutParams(layoutParams);
        sheetContainer.addView(sheet);
        addView(sheetContainer);

        // This lookup works only after sheetContainer, holding the inflated sheet, has been added
        // to this layout.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        //the onTouchHandler used to control the sheet interactions
        SheetTouchHandler sheetTouchHandler = new SheetTouchHandler(getContext());
        sheetContainer.setOnTouchListener(sheetTouchHandler);

        scrim.setOnClickListener(this);
        // The scrim stays invisible until a drag, fling or open, and again after a finished close.
        scrim.setVisibility(INVISIBLE);

        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // The sheet starts in its closed position, with only topPeek showing, once the
                // first non-zero height is known.
                if (RecyclerViewSheetLayout.this.getHeight() == 0) {
                    // the height can still be 0 here, then we have to wait
                    AppLog.debug("RecyclerViewSheetLayout",
                            "getHeight() is 0, waiting for layout still");
                } else {
                    // make sure we only get this lifecycle once, unregister
                    RecyclerViewSheetLayout.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    updateSheetHeight();
                    // set sheet to be fully translated
                    sheet.setTranslationY(getClosedTranslation());
                }
            }
        });

        recyclerView.addOnLayoutChangeListener(new RecyclerView.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v,
                                       int left,
                                       int top,
                                       int right,
                                       int bottom,
                                       int oldLeft,
                                       int oldTop,
                                       int oldRight,
                                       int oldBottom)
            {
                // Posting runs the size update after the current layout pass, instead of
                // re-measuring and changing layout params inside it.
                new Handler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onContentSizeChanged();
                    }
                });
            }
        });
    }

    /**
     * Gets the translation of the sheet required when the sheet is fully closed.
     *
     * @return The sheetHeight minus the topPeek.
     */
    private float getClosedTranslation()
    {
        // Example: sheetHeight 1500 and topPeek 100 give 1400, which leaves 100 px visible.
        return sheetHeight - topPeek;
    }

    /**
     * Updates the height of the sheet. Should always be called when the contents of the sheet change, if the sheet
     * doesn't take a fixed size.
     */
    private void updateSheetHeight()
    {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();

        float currentY = sheet.getTranslationY();
        float currentReyclerHeight = recyclerView.getHeight();

        // Measured without limits to get the full content height before capping.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        float staticViewHeights = getStaticViewHeights();

        // With fullHeight the display height is used, so the sheet always takes the capped
        // maximum.
        float recyclerHeight = fullHeight ? getResources().getDisplayMetrics().heightPixels
                : recyclerView.getMeasuredHeight();

        float totalHeight = staticViewHeights + recyclerHeight;

        // Example: layout height 2000 and ratio 0.75 give a maximum of 1500. With 120 px of static
        // views and 1500 px of content, the total of 1620 is over that. The RecyclerView is set to
        // 1380 and sheetHeight to 1500.
        float maxHeight = getHeight() * maxHeightRatio;
        if (totalHeight > maxHeight)
        {
            layoutParams.height = (int) (maxHeight - staticViewHeights);
            // The translation is shifted by the change in RecyclerView height so the visible part
            // of the bottom-aligned sheet stays where it was.
            sheet.setTranslationY(currentY + layoutParams.height - currentReyclerHeight);
            sheetHeight = maxHeight;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            sheet.setTranslationY(currentY + recyclerHeight - currentReyclerHeight);
            sheetHeight = totalHeight;
        }
        recyclerView.setLayoutParams(layoutParams);
    }

    private float getStaticViewHeights()
    {
        int count = sheet.getChildCount();
        float sumHeight = 0;
        for (int i = 0; i < count; i++)
        {
            View child = sheet.getChildAt(i);
            // ignore the RecyclerView
            if (child.getId() != R.id.recycler_view)
            {
                int height = 0;
                //check if no fix height or wrap content, then measure
                if (child.getLayoutParams().height > 0) {
                    height = child.getLayoutParams().height;
                }
                else {
                    if (child.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                        AppLog.assertFail("children should always WRAP_CONTENT or explicit");
                    }
                    child.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    height = child.getMeasuredHeight();
                }
                sumHeight += height;
            }
        }
        return sumHeight;
    }

    /**
     * Called after the layout of the RecyclerView changed.
     */
    private void onContentSizeChanged()
    {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        int count = recyclerView.getAdapter().getItemCount();
        // if sizes have changed, update - changes can occur even without changed count, if other views in sheet changes
        if (this.lastRecyclerHeight != recyclerView.getHeight() || this.lastHeight != getHeight()) {
            this.itemCount = count;
            this.lastRecyclerHeight = recyclerView.getHeight();
            this.lastHeight = getHeight();
            updateSheetHeight();
            // A sheet shown (its scrim visible) stays open when its content changes size.
            if (scrim.getVisibility() != VISIBLE)
            {
                closeAnimated(null, 0);
            }
        }
    }

    /**
     * Positions the sheet if it is being dragged.
     *
     * @param dy The difference in Y.
     */
    private void dragSheet(float dy)
    {
        sheet.animate().cancel();
        scrim.setVisibility(VISIBLE);
        if (rId != null)
        {
            rId.onDragStart();
        }
        // A positive dy moves the sheet up. For example, translation 200 with dy 50 gives 150. The
        // result is kept between 0 (fully open) and the closed translation.
        float nextY = sheet.getTranslationY() - dy;
        if (nextY < 0)
        {
            nextY = 0;
        }
        else if (nextY > sheetContainer.getHeight())
        {
            nextY = sheetContainer.getHeight();
        }
        // This cap is applied after the container clamp, so the sheet never goes below the peek
        // position, even when the container is taller.
        if (nextY > getClosedTranslation())
        {
            nextY = getClosedTranslation();
        }
        sheet.setTranslationY(nextY);
        float percentage =
                ViewUtil.lineValueAt(0, 1, getClosedTranslation(), 0, nextY, true);
        if (rId != null)
        {
            rId.onPositionChanged(percentage, 0, false);
        }
    }

    /**
     * Flings the sheet with the given velocity. Completely animated.
     *
     * @param velocityY The vertical velocity in pixels per second.
     */
    private void flingSheet(float velocityY)
    {
        sheet.animate().cancel();
        scrim.setVisibility(VISIBLE);
        if (rId != null)
        {
            rId.onDragStart();
        }
        // remaining distance divided by the velocity, in milliseconds
        long duration =
                (long) ((velocityY > 0 ? sheet.getTranslationY() : sheet.getHeight() - sheet.getTranslationY())
                        / Math.abs(velocityY) * 1000);
        if (duration > 500)
        {
            duration = 500;
        }
        // A positive velocity means upward here. The touch handler negates the GestureDetector
        // velocity to match, and nested flings already use this sign.
        if (velocityY > 0)
        {
            sheet.animate()
                    .translationY(0)
                    .setDuration(duration);
            if (rId != null)
            {
                rId.onPositionChanged(1, duration, false);
            }
        }
        else {
            // Closes when more than a third of the sheet is hidden, or when the downward speed is
            // over one screen height per second. Otherwise it snaps back open in 200 ms.
            if (sheet.getTranslationY() > sheet.getHeight() / 3 ||
                    velocityY < -Resources.getSystem().getDisplayMetrics().heightPixels)
            {
                closeAnimated(null, duration);
            }
            else {
                sheet.animate()
                        .translationY(0)
                        .setDuration(200);
                if (rId != null)
                {
                    rId.onPositionChanged(1, 200, false);
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // A scrim tap closes the sheet only while it is at least partly open.
        if (v.equals(scrim) && isCollapsed())
        {
            close(null);
        }
    }

    /**
     * Moves the children inflated from XML into the sheet: those with top gravity above the RecyclerView,
     * all others below it.
     */
    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        // Children are collected first because removing them while iterating by index would skip
        // some.
        List<View> toReparent = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++)
        {
            if (getChildAt(i) != sheetContainer && getChildAt(i) != scrim)
            {
                toReparent.add(getChildAt(i));
            }
        }
        for (View v : toReparent)
        {
            removeView(v);
            // Only an exact Gravity.TOP counts, so a combined gravity such as TOP with
            // CENTER_HORIZONTAL goes below the list. Each top child is inserted at index 0, so
            // several top children end up in reverse XML order.
            if (((LayoutParams) v.getLayoutParams()).gravity == Gravity.TOP)
            {
                sheet.addView(v, 0);
            }
            else {
                sheet.addView(v);
            }
        }
    }

    /**
     * The RecyclerView we use.
     */
    public RecyclerView getRecyclerView()
    {
        return (RecyclerView) findViewById(R.id.recycler_view);
    }

    /**
     * Used, perhaps, to align elements to the top of the {@link RecyclerViewSheetLayout}.
     *
     * @return The topPeek value set in the XML layout.
     */
    public float getTopPeekAmount()
    {
        return this.topPeek;
    }

    /**
     * Settles the position of the sheet after a touch interaction.
     */
    private void settle()
    {
        // Threshold is one third of the sheet height, using integer division. For example, a 900
        // px sheet closes once its translation exceeds 300.
        if (sheet.getTranslationY() > sheet.getHeight() / 3)
        {
            close(null);
        }
        else {
            sheet.animate().translationY(0).setDuration(300);
            if (rId != null)
            {
                rId.onPositionChanged(1, 300, false);
            }
        }
    }

    /**
     * Closes this sheet if opened.
     *
     * @param onAnimationEnd If not null, will be called when the animation finishes.
     */
    public void close(Runnable onAnimationEnd)
    {
        closeAnimated(onAnimationEnd, 300);
    }

    /**
     * Closes the sheet with the given animation duration.
     *
     * @param onAnimationEnd If not null, will be called when the animation finishes.
     * @param duration       The duration to animate the closing.
     */
    public void closeAnimated(final Runnable onAnimationEnd, long duration)
    {
        // A second close while one is running does not wait for it. The callback runs at once.
        if (closing)
        {
            if (onAnimationEnd != null)
            {
                onAnimationEnd.run();
            }
            return;
        }
        // Set before the animation starts, so isClosing() blocks touches and nested scrolls from
        // this call on.
        closing = true;
        final ViewPropertyAnimator animator = sheet.animate()
                .setDuration(duration)
                .translationY(getClosedTranslation())
                .withEndAction(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (onAnimationEnd != null)
                        {
                            onAnimationEnd.run();
                        }
                    }
                });
        // sheet.animate() returns the same animator for every animation of the sheet. The listener
        // removes itself on end or cancel so later open or settle animations do not change
        // closing.
        animator.setListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                closing = true;
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                closing = false;
                animator.setListener(null);
                // The scrim is hidden only after a completed close. A cancelled close leaves it
                // visible.
                scrim.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                closing = false;
                animator.setListener(null);
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
        if (rId != null)
        {
            // Reports the passed duration and willAnimate true.
            rId.onPositionChanged(0, duration, true);
        }
    }

    /**
     * @return Whether this sheet is currently in the process of being closed from an animation.
     */
    public boolean isClosing()
    {
        return closing;
    }

    private boolean closing;

    /**
     * Checks whether this sheet is at least partly open, i.e. above its closed position.
     */
    public boolean isCollapsed()
    {
        return sheet.getTranslationY() < getClosedTranslation();
    }

    /**
     * Sets the adapter for this RecyclerView.
     */
    public void setAdapter(RecyclerView.Adapter adapter)
    {
        // The view with this id must be a FixableRecyclerView, or the cast fails.
        FixableRecyclerView recyclerView = (FixableRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Opens this sheet with an animation.
     */
    public void open()
    {
        // Clearing closing here lets open() take over from a close in progress.
        closing = false;
        // Always animates from the closed position, even if the sheet was partly open.
        sheet.setTranslationY(getClosedTranslation());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.scrollToPosition(0);
        // Cancelling first stops any running close animation before the opening one starts.
        sheet.animate().cancel();
        sheet.animate().translationY(0).setDuration(300);
        scrim.setVisibility(VISIBLE);
        if (rId != null)
        {
            rId.onPositionChanged(1, 300, false);
        }
    }

    /**
     * Sets the {@link PositionListener} to listen for position changes within this sheet.
     */
    public void setPositionListener(PositionListener rId)
    {
        this.rId = rId;
    }
}
