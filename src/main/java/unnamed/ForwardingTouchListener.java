package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * An implementation of {@link View.OnTouchListener} that can be used to forward touch events from
 * a view to a popup.
 * <p/>
 * <p>When a press on the enabled source view becomes a long press, a cancel event is sent to the
 * view and, if {@link #canHandleTouch()} returns true, touch events are forwarded to the popup from
 * {@link #getPopup()} until an event is received that indicates the touch interaction is complete.
 */
public abstract class ForwardingTouchListener implements View.OnTouchListener, View.OnAttachStateChangeListener {

    /**
     * The view whose touch events are being monitored
     */
    public final View view;
    public final int[] locationOnScreen = new int[2];
    /**
     * Slop allowed outside of the view bounds before the press is cancelled
     */
    public final float touchSlop;
    /**
     * Runnable that's posted after {@link #tapTimeout}: Used to disallow parent to intercept touch events.
     */
    public Runnable pendingPressRunnable;
    /**
     * Pending long press runnable: Used to send a cancel event if the gesture becomes a long press
     */
    public Runnable longPressRunnable;
    /**
     * Timeout until a press is considered a tap.
     */
    public final int tapTimeout;
    /**
     * Timeout until a tap is considered long press
     */
    public final int longPressTimeout;
    /**
     * Flag specifying whether touch events are forwarded to the popup
     */
    public boolean handlingTouch;
    /**
     * Id of the pointer being tracked
     */
    public int activePointerId;

    public ForwardingTouchListener(View view) {
        this.view = view;
        this.view.setLongClickable(true);
        this.view.addOnAttachStateChangeListener(this);
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        this.touchSlop = vc.getScaledTouchSlop();
        tapTimeout = ViewConfiguration.getTapTimeout();
        longPressTimeout = (tapTimeout + ViewConfiguration.getLongPressTimeout()) / 2;
    }

    /**
     * @return True if the coordinates are on the view with a slop outside of the view.
     */
    public static boolean isPointInsideView(View view, float x, float y, float slop) {
        return x >= -slop
                && y >= -slop
                && x < view.getRight() - view.getLeft() + slop
                && y < view.getBottom() - view.getTop() + slop;
    }

    public abstract sg7 getPopup();

    public final void cancelPendingPress() {
        if (longPressRunnable != null) {
            view.removeCallbacks(longPressRunnable);
        }
        if (pendingPressRunnable != null) {
            view.removeCallbacks(pendingPressRunnable);
        }
    }

    /**
     * Called when the popup should be dismissed.
     *
     * @return True if the popup was dismissed, false otherwise
     */
    public boolean dismissPopup() {
        sg7 popup = getPopup();
        if (popup != null && popup.b()) {
            popup.dismiss();
        }
        return true;
    }

    /**
     * Called when a click should be "cancelled."
     */
    public void sendCancelEvent() {
        cancelPendingPress();
        // Send a cancel event to the source view in order to release press states
        final View sourceView = this.view;
        if (!sourceView.isEnabled() || sourceView.isLongClickable() || !canHandleTouch()) {
            return;
        }

        sourceView.getParent().requestDisallowInterceptTouchEvent(true);

        //Create a dummy action cancel event and send it to the source view
        long now = SystemClock.uptimeMillis();
        final MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        sourceView.onTouchEvent(event);
        event.recycle();
        handlingTouch = true;
    }

    /**
     * Returns whether touch events should be forwarded to the popup.
     */
    public abstract boolean canHandleTouch();

    /**
     * Called when a motion event is dispatched to the popup.
     *
     * @param event MotionEvent to offer to the popup
     * @return True if the event was handled by the popup and the gesture continues, false otherwise.
     */
    public final boolean forwardToPopup(MotionEvent event) {
        View src = view;
        sg7 popup = getPopup();
        boolean handled = false;

        if (popup != null && popup.b()) {
            z62 popupView = (z62) popup.k();

            if (popupView != null && popupView.isShown()) {
                // Convert event to popup coordinate space.
                final MotionEvent popupEvent = MotionEvent.obtainNoHistory(event);
                offsetToScreen(src, popupEvent);
                offsetFromScreen(popupView, popupEvent);
                handled = popupView.e(popupEvent, activePointerId);
                popupEvent.recycle();
                int action = event.getActionMasked();
                boolean finished = action != MotionEvent.ACTION_UP
                        && action != MotionEvent.ACTION_CANCEL;

                handled &= finished;
            }
        }

        return handled;
    }

    /**
     * Called for each touch event while not forwarding to the popup.
     *
     * @return True if the listener has consumed the event, false otherwise.
     */
    public final boolean handlePressEvent(MotionEvent event) {
        View src = view;
        if (!src.isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                //Set active event pointerId
                activePointerId = event.getPointerId(0);
                //Create the runnable that disallows intercepting touch events
                if (pendingPressRunnable == null) {
                    pendingPressRunnable = new DisallowInterceptRunnable();
                }
                //Request disallow interceptPointerEvent if tapTimeout elapsed
                src.postDelayed(pendingPressRunnable, tapTimeout);
                if (longPressRunnable == null) {
                    longPressRunnable = new LongPressRunnable();
                }
                src.postDelayed(longPressRunnable, longPressTimeout);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                cancelPendingPress();
                break;
            case MotionEvent.ACTION_MOVE:
                //Make sure active event pointerId still exist
                int index = event.findPointerIndex(activePointerId);
                if (index >= 0) {
                    float x = event.getX(index);
                    float y = event.getY(index);

                    if (!isPointInsideView(src, x, y, touchSlop)) {
                        //Cancel pending presses
                        cancelPendingPress();
                        //Disallow parent from intercepting touch even handling
                        src.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Converts a {@link MotionEvent} located within a {@link View} to a position relative to the
     * top-left corner of the screen.
     *
     * @param view  Source view
     * @param event MotionEvent to transform
     * @return True if successful, false otherwise.
     */
    public final boolean offsetToScreen(View view, MotionEvent event) {
        int[] location = locationOnScreen;
        view.getLocationOnScreen(location);
        event.offsetLocation(location[0], location[1]);
        return true;
    }

    /**
     * Converts a {@link MotionEvent} relative to the top-left corner of the screen to a position
     * within a {@link View}.
     *
     * @param view  Source view
     * @param event MotionEvent to transform
     * @return True if successful, false otherwise.
     */
    public final boolean offsetFromScreen(View view, MotionEvent event) {
        int[] location = locationOnScreen;
        view.getLocationOnScreen(location);
        event.offsetLocation(-location[0], -location[1]);
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean wasHandling = handlingTouch;
        boolean handled = false;

        if (wasHandling) {
            handled = forwardToPopup(event) || !dismissPopup();
        } else {
            handled = handlePressEvent(event) && canHandleTouch();

            if (handled) {
                // Send a cancel event to the source view
                long now = SystemClock.uptimeMillis();
                final MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                view.onTouchEvent(cancelEvent);
                cancelEvent.recycle();
            }
        }

        handlingTouch = handled;

        // If the previous state was also handling the click, that means the current event
        // needs to be consumed, otherwise it will get picked up by parent views
        return handled || wasHandling;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        // nothing to do. just here to keep the compiler happy.
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        handlingTouch = false;
        activePointerId = -1;
        if (pendingPressRunnable != null) {
            this.view.removeCallbacks(pendingPressRunnable);
        }
    }

    /**
     * Runnable used to disallow the parent from intercepting the touch events of this press
     */
    public class DisallowInterceptRunnable implements Runnable {
        @Override
        public void run() {
            final View sourceView = view;
            final ViewParent parent = sourceView.getParent();

            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * Runnable used to handle a press that has become a long press.
     */
    public class LongPressRunnable implements Runnable {
        @Override
        public void run() {
            sendCancelEvent();
        }
    }
}
