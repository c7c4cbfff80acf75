/*
 * Heart button view that switches between an active and an inactive overlay and, while enabled,
 * turns a press on the active overlay into a stream of repeated favorite taps. The inner
 * TouchHandler is created from a runnable posted in initView. It counts taps and replays a bounce
 * animation at intervals that shorten as the press goes on. The press ends on release, on leaving
 * the view's bounds, or after a quiet timeout, and in each of these cases it clicks the active
 * overlay. That click reaches onClick, which forwards to the listener given to setOnClickListener.
 * getLastCount then reports how many taps the press produced. setFrame switches the icon, tint and
 * badge between the pet and regular variants.
 */
package com.rendania.client.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rendania.client.R;
import com.rendania.frame.model.Frame;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import unnamed.BounceImageAnimator;
import unnamed.ColorUtils;

public class HeartView extends FrameLayout implements View.OnClickListener{
    /**
     * Own enabled flag, kept apart from View's state: setEnabled and isEnabled use only this
     * field, and both onClick and the touch handler check it.
     */
    private boolean enabled;
    private ImageView heartImage;
    private ImageView petBadge;
    private ImageView icon;
    private View.OnClickListener clickListener;
    private Frame frame;
    private View activeOverlay;
    private TouchHandler touchHandler;
    /**
     * Tracks one press at a time; tapCount, pressed and the two scheduled tasks are shared between
     * onTouch and the handler callbacks, which all run on the main thread.
     */
    private class TouchHandler implements View.OnTouchListener {
        /**
         * Time allowed without a new touch event before the press ends by itself; every non-cancel
         * event while pressed restarts this 3000 ms countdown.
         */
        private final long longPressDelay = TimeUnit.SECONDS.toMillis(3);
        private final float maxRepeat = TimeUnit.SECONDS.toMillis(3);
        private final float rampY0 = TimeUnit.MILLISECONDS.toMillis(500);
        private final float rampY1 = TimeUnit.MILLISECONDS.toMillis(200);
        private final float rampY2 = TimeUnit.MILLISECONDS.toMillis(100);
        private final float rampInit = TimeUnit.MILLISECONDS.toMillis(300);
        /**
         * With the values above, rampA = (3000 - 500) / (200 - 300) = -25 and rampB = 2500 / (100
         * - 300) = -12.5; both are negative, so the bounds computed in repeatTap fall as the press
         * gets longer.
         */
        private final float rampA = (maxRepeat - rampY0) / (rampY1 - rampInit);
        private final float rampB = (maxRepeat - rampY0) / (rampY2 - rampInit);

        private Handler handler = new Handler(Looper.getMainLooper());
        private Runnable repeatTask;

        private long pressStartTime;
        int tapCount;
        boolean pressed;
        Runnable pressTimeoutTask;
        /**
         * Picks a delay in [min, max) after truncating the span to whole milliseconds; a span
         * under 1 ms returns min, and for example randomDelay(100, 200) yields 100 to 199.
         */
        private long randomDelay(float min, float max) {
            int range = (int)(max - min);
            if (range <= 0) return (long)min;
            return (long)(min + new Random().nextInt(range));
        }


        /**
         * Runs when the timeout fires: stops repeating and clicks the active overlay, delivering
         * the same click as a release; the timeout task itself is not removed because it is the
         * one running.
         */
        private void finishPress() {
            handler.removeCallbacks(repeatTask);
            pressed = false;
            activeOverlay.performClick();
        }
        /**
         * Counts one tap, plays the animation and schedules itself again through repeatTask, so
         * after the first call from ACTION_DOWN it keeps looping until removeCallbacks(repeatTask)
         * stops it.
         */
        private void repeatTap() {
            tapCount++;
            showFavoriteAnimation();
            long currTime = System.currentTimeMillis();
            long delay;
            long pressDuration = (currTime - pressStartTime);

            // The repeat interval shrinks linearly the longer the press lasts
            if (pressDuration <= rampY0) {
                delay = (long) rampInit;
            } else if (pressDuration >= maxRepeat) {
                delay = randomDelay(rampY2, rampY1);
            } else {
                // Worked example at 1500 ms: range1 = 1500 / -12.5 + 300 + 40 = 220 and range2 =
                // 1500 / -25 + 300 + 20 = 260, giving a delay of 220 to 259 ms; at 500 ms both
                // bounds are 300 and at 3000 ms they reach 100 and 200, meeting the neighbouring
                // branches.
                float range1 = (pressDuration / rampB) + rampInit - (rampY0 / rampB);
                float range2 = (pressDuration / rampA) + rampInit - (rampY0 / rampA);
                delay = randomDelay(range1, range2);
            }

            handler.postDelayed(repeatTask, delay);
        }
        {
            // The handler wires itself to the active overlay when constructed, so repeats start
            // only after the runnable posted in initView has run.
            activeOverlay.setOnTouchListener(this);
            tapCount = 0;
            repeatTask = new Runnable() {
                @Override
                public void run() {
                    repeatTap();
                }
            };
            pressTimeoutTask = new Runnable() {
                @Override
                public void run() {
                    finishPress();
                }
            };

        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int[] loc = new int[2];
            // Compares the raw pointer position with this view's rectangle taken from
            // getLocationOnScreen.
            HeartView.this.getLocationOnScreen(loc);
            boolean inBounds = true;
            // Edges count as inside; once the pointer moves past them the press ends below exactly
            // as on ACTION_UP.
            if (event.getRawY() < loc[1] || event.getRawY() > loc[1] + HeartView.this.getHeight() || event.getRawX() < loc[0] || event.getRawX() > loc[0] + HeartView.this.getWidth()) {
                inBounds = false;
            }

            int action = event.getAction();
            // A new press resets the count, arms the timeout and fires the first tap at once; its
            // pressDuration is about 0, so the next repeat follows 300 ms later. Returning true
            // consumes the down event.
            if (HeartView.this.enabled && action == MotionEvent.ACTION_DOWN) {
                tapCount = 0;
                pressStartTime = System.currentTimeMillis();
                pressed = true;
                handler.removeCallbacks(pressTimeoutTask);
                handler.postDelayed(pressTimeoutTask, longPressDelay);
                repeatTap();
                return true;
            } else if (pressed) {
                // A cancel drops the press without clicking, so no click reaches the listener.
                if (action == MotionEvent.ACTION_CANCEL) {
                    handler.removeCallbacks(repeatTask);
                    handler.removeCallbacks(pressTimeoutTask);
                    pressed = false;
                    return false;
                }
                // Any other event while pressed pushes the timeout back by 3 s.
                handler.removeCallbacks(pressTimeoutTask);
                handler.postDelayed(pressTimeoutTask, longPressDelay);

                if (action == MotionEvent.ACTION_UP || !inBounds) {
                    handler.removeCallbacks(repeatTask);
                    handler.removeCallbacks(pressTimeoutTask);
                    pressed = false;
                    // Ending through performClick routes the result to onClick, where the listener
                    // can read the final tap count through getLastCount.
                    return activeOverlay.performClick();
                }
            }
            return false;
        }
    }

    public HeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HeartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void showFavoriteAnimation() {
        BounceImageAnimator.show((new BounceImageAnimator.Builder(icon, getFavoriteIconRes(), getFavoriteTint())).setSizes(R.dimen.heart_bounce_start_size, R.dimen.heart_bounce_end_size).setDuration(TimeUnit.SECONDS.toMillis(2)));
    }


    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_heart, this, true);
        activeOverlay = findViewById(R.id.ActiveOverlay);
        activeOverlay.setVisibility(INVISIBLE);
        findViewById(R.id.InactiveOverlay).setVisibility(VISIBLE);
        icon = findViewById(R.id.asset_detail_thanks_heart_view);
        enabled = false;
        petBadge = findViewById(R.id.PetBadge);
        heartImage = findViewById(R.id.HeartImage);
        if (isPetFrame()) {
            petBadge.setVisibility(GONE);
        }
        heartImage.setImageResource(getFavoriteIconRes());
        icon.setImageResource(getFavoriteIconRes());
        // The touch handler and the overlay's click listener are attached only once this posted
        // runnable runs; until then getLastCount returns 0.
        post( new Runnable() {
            @Override
            public void run() {
                activeOverlay.setOnClickListener(HeartView.this);
                touchHandler = new TouchHandler();
            }
        });



    }

    /**
     * A null frame counts as a regular frame, so icon, tint and badge use the non-pet variants
     * until setFrame supplies a pet frame.
     */
    private boolean isPetFrame() {
        if (frame == null) return false;
        else return frame.isPetFrame();
    }

    private int getFavoriteIconRes() {
        if (isPetFrame()) {
            return R.drawable.ic_paw_48dp;
        }
        return R.drawable.ic_favorite_black_24dp;
    }

    private int getFavoriteTint() {
        if (isPetFrame()) {
            return ColorUtils.getColor(getContext(), R.color.heart_favorite_tint_pet);
        }
        return ColorUtils.getColor(getContext(), R.color.heart_favorite_tint);
    }

    /**
     * Number of taps in the current or last press, reset on each new ACTION_DOWN; 0 until the
     * touch handler exists.
     */
    public int getLastCount() {
        if (touchHandler == null) return 0;
        return touchHandler.tapCount;
    }
    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onClick(View view) {
        // Clicks on the active overlay are dropped while disabled; the listener receives this
        // HeartView rather than the overlay.
        if (!enabled) return ;
        if (clickListener != null) clickListener.onClick(this);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            activeOverlay.setVisibility(VISIBLE);
            findViewById(R.id.InactiveOverlay).setVisibility(INVISIBLE);
        }
        else {
            activeOverlay.setVisibility(INVISIBLE);
            findViewById(R.id.InactiveOverlay).setVisibility(VISIBLE);
        }
    }

    /**
     * Updates both the static heart image and the animated icon, and shows the pet badge only for
     * non-pet frames.
     */
    public void setFrame(Frame frame) {
        this.frame = frame;
        heartImage.setImageResource(getFavoriteIconRes());
        icon.setImageResource(getFavoriteIconRes());
        if (isPetFrame()) {
            petBadge.setVisibility(GONE);
        }
        else {
            petBadge.setVisibility(VISIBLE);
        }
    }
}
