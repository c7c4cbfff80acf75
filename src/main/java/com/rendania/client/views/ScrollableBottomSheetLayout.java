package com.rendania.client.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.List;


/**
 * Coordinator layout that slides itself vertically through translationY, between getMinScroll()
 * and anchorTranslation. Each gesture goes either to its own drag handling or to the contained
 * list, never to both.
 */
public class ScrollableBottomSheetLayout extends CoordinatorLayout {

  public static final String logTag = ScrollableBottomSheetLayout.class.getSimpleName();

  public AnimationUpdateListener animationListener = new AnimationUpdateListener();
  public SheetGestureListener touchListener;
  public FixableDragSelectRecyclerView recyclerView;
  public boolean recyclerScrolledAtTop;
  public boolean upReleased;
  public float anchorTranslation;

  public ScrollableBottomSheetLayout(Context context) {
    super(context);
    initTouchListener(context, null);
  }

  public ScrollableBottomSheetLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initTouchListener(context, attrs);
  }

  public ScrollableBottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initTouchListener(context, attrs);
  }

  private void initTouchListener(Context context, AttributeSet attrs) {
    touchListener = new SheetGestureListener(getContext());
  }

  /**
   * recyclerView is used on every event, so setRecyclerView must be called before the first touch.
   */
  @Override public boolean dispatchTouchEvent(MotionEvent event) {
    // disable scroll while in drag mode to not conflict with drag scroll
    if (getTranslationY() <= 0) {
      recyclerView.setFixed(false);
    } else {
      recyclerView.setFixed(true);
    }

    // track whether this is the first event of a gesture
    boolean firstEventInSequence = false;
    // A new gesture resets the per-gesture flags, so a hand-off to the list in one gesture does
    // not carry into the next.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      recyclerScrolledAtTop = false;
      upReleased = false;
      firstEventInSequence = true;
    }

    // once the list is scrolled past its first item with the sheet at the top, the list handles
    // the rest of the gesture; otherwise the sheet is dragged
    boolean touchConsumed = false;
    // Once recyclerScrolledAtTop is set, the sheet listener gets no more events of this gesture.
    if (recyclerScrolledAtTop == false) {
      if (recyclerView.getLayoutManager() instanceof LinearLayoutManager
          && ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 0
          && !(getTranslationY() > 0)) {
        recyclerScrolledAtTop = true;
        setOnTouchListener(null);
      } else {
        touchConsumed = touchListener.onTouch(this, event);
        // With the listener registered, super.dispatchTouchEvent may pass the same event to it a
        // second time. onTouch drops such repeats.
        setOnTouchListener(touchListener);
      }
    }

    // while the sheet is dragged away from the top, consume the rest of the gesture
    boolean sheetReleased = getTranslationY() > 0;
    // The down event always passes through so children can start tracking. Later moves of a drag
    // that left the sheet below the top are kept from children.
    if (false == firstEventInSequence && touchConsumed && sheetReleased) {
      return true;
    }

    // swallow the release of a drag while the sheet is still moved
    if (event.getAction() == MotionEvent.ACTION_UP) {
      // The release of a drag is kept from children (no click) while the sheet is still off the
      // top. upReleased records a drag that ended at the top.
      if (touchListener.scrolling) {
        if (sheetReleased) {
          return true;
        }
        upReleased = true;
      }
    }

    return super.dispatchTouchEvent(event);
  }

  /**
   * Lower translation bound. The upper bound is anchorTranslation.
   */
  private float getMinScroll() {
    return 0;
  }

  /**
   * Also moves the sheet to the new anchor immediately, without animation.
   */
  public void setAnchorTranslation(float anchorTranslation) {
    this.anchorTranslation = anchorTranslation;
    setTranslationY(this.anchorTranslation);
  }

  public void setRecyclerView(FixableDragSelectRecyclerView recyclerView) {
    this.recyclerView = recyclerView;
  }

  public void setScrollInterface(ScrollCallback scrollInterface) {
  }

  @Override
  public void setTranslationY(float translationY) {
    super.setTranslationY(translationY);
  }

  public class SheetGestureListener implements GestureDetector.OnGestureListener, View.OnTouchListener {

    public boolean scrolling;
    public boolean flinging;
    public GestureDetector gestureDetector;
    public List<EventInfo> eventHistory = new ArrayList<>();
    public Handler handler = new Handler(Looper.getMainLooper());
    public long lastEventHash;
    public float startTranslationY;

    public SheetGestureListener(Context context) {
      gestureDetector = new GestureDetector(context, this);
      // disable OnGestureListener.onLongPress(MotionEvent)
      gestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * Weighted average speed, in px per second, over the last up to 5 recorded events. Positive
     * means the finger moves down. Newer pairs weigh more: with 5 events, weights run 6, 5, 4, 3.
     * Pairs of 2 px/ms (weight 6) and 1 px/ms (weight 5) give (12000 + 5000) / 11 ≈ 1545.
     */
    public final float calculateVelocity() {
      int WINDOW = 5;
      float totalWeight = 0;
      float vy = 0;

      int start = Math.max(0, eventHistory.size() - WINDOW);

      float weight = eventHistory.size() - start + 1;

      EventInfo last = null;
      for (int i = eventHistory.size() - 1; i >= start; i--) {
        EventInfo ei = eventHistory.get(i);

        if (last != null) {
          float dy = last.rawY - ei.rawY;
          float dt = last.eventTime - ei.eventTime;

          // Pairs with no time or no distance are skipped and do not use up a weight.
          if (dt == 0 || dy == 0) continue;

          float l = dy / dt;

          vy += l * 1000 * weight;
          totalWeight += weight;
          weight -= 1;
        }

        last = ei;
      }
      // Fewer than two usable events give 0.
      if (totalWeight == 0) return 0;

      return vy / totalWeight;
    }

    /**
     * Example with anchor 800: halfway is 400. From 600 the sheet goes to 800 in 150 ms; from 100
     * it goes to 0 in 75 ms.
     */
    public final void animateToNearestAnchor() {
      // we need to bring the state back to the nearest of closed/open
      // halfway point between the states
      float halfway = (anchorTranslation - getMinScroll()) / 2;

      // if currently next to closed, translate towards the closed point
      // else if needs to animate towards the open point
      float target;
      float translationDelta;
      if (getTranslationY() < halfway) {
        // translate towards closed
        translationDelta = getTranslationY() - getMinScroll();
        target = getMinScroll();
      } else {
        // translate towards open
        translationDelta = anchorTranslation - getTranslationY();
        target = anchorTranslation;
      }

      // 300ms to cover half the distance between the two anchors
      long duration = (long) (300 * (translationDelta) / halfway);
      animate().translationY(target).setDuration(duration).setUpdateListener(animationListener);
    }

    /**
     * A new touch cancels a pending release animation, a running animation and the previous
     * gesture's history.
     */
    @Override public boolean onDown(MotionEvent e) {
      // remember where the sheet was when the gesture started
      startTranslationY = getTranslationY();

      flinging = false;
      scrolling = false;

      // intercept down events to cancel any flings that are underway
      handler.removeCallbacksAndMessages(null);
      animate().cancel();
      eventHistory.clear();
      return true;
    }

    @Override public boolean onFling(final MotionEvent e1, MotionEvent e2, float vx, float vy) {
      flinging = true;
      // The final event is added so the calculated speed includes the last movement.
      eventHistory.add(new EventInfo(e2));

      float vyCalculated = calculateVelocity();

      // if the reported velocity points the other way than the recorded events, use the
      // velocity calculated from the recorded events
      if (vyCalculated > 0 != vy > 0) {
        AppLog.debug(logTag,
            "onFling using calculated velocity [velocityY: " + vy + "][calculatedVy: "
                + vyCalculated + "]");
        vy = vyCalculated;
      }

      // A speed of exactly 0 keeps the lower bound as target.
      float fling = getMinScroll();

      if (vy < getMinScroll()) {
        fling = getMinScroll();
      } else if (vy > getMinScroll()) {
        fling = anchorTranslation;
      }

      // Time to cover the distance to the target at this speed. At 500 px, 2000 px/s gives 250 ms;
      // 1000 px/s gives 500, capped to 350.
      long duration = (long) Math.abs(((fling - getTranslationY()) / vy * 1000));

      // for very fast swipes we get asymptotic behaviour
      if (duration > 350) {
        duration = 350;
      }

      animate().translationY(fling).setDuration(duration)
          .setInterpolator(new DecelerateInterpolator())
          .setUpdateListener(animationListener);
      return true;
    }

    @Override public void onLongPress(MotionEvent e) {
      // no op
    }

    /**
     * The sheet follows the finger from where the gesture began. Example: start 300, finger 120 px
     * lower, translation 420. Returning false when already pinned at a bound leaves the event
     * unconsumed.
     */
    @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float vx, float vy) {
      // follow the finger from where the gesture started, not below the minimum
      float newTranslationY = startTranslationY + (e2.getRawY() - e1.getRawY());
      if (newTranslationY < getMinScroll()) {
        if (getTranslationY() == getMinScroll()) {
          return false;
        }
        newTranslationY = getMinScroll();
      }

      // and not beyond the anchor
      if (newTranslationY > anchorTranslation) {
        if (getTranslationY() == anchorTranslation) {
          return false;
        }
        newTranslationY = anchorTranslation;
      }

      scrolling = true;
      setTranslationY(newTranslationY);

      return true;
    }

    @Override public void onShowPress(MotionEvent e) {
      // no op
    }

    @Override public boolean onSingleTapUp(MotionEvent e) {
      // no op
      return false;
    }

    @Override public boolean onTouch(View v, MotionEvent event) {
      // ignore events that are delivered more than once
      long hash = String.valueOf(event.hashCode()).concat(String.valueOf(event.getEventTime()))
          .hashCode();
      if (hash == lastEventHash) {
        return true;
      }
      lastEventHash = hash;

      if (event.getAction() == MotionEvent.ACTION_UP) {
        // Posted, not run now, so it runs after the detector below has handled this release and
        // possibly set flinging.
        handler.post(new Runnable() {
          @Override public void run() {
            // flinging takes precedence over scrolling
            if (!flinging) {
              animateToNearestAnchor();
            }
          }
        });
      }

      boolean detected = gestureDetector.onTouchEvent(event);

      // Every event is recorded, even ones the detector ignores. onDown clears the list first, so
      // it holds only the current gesture.
      eventHistory.add(new EventInfo(event));

      return detected;
    }
  }

  /**
   * Only rawY and eventTime feed calculateVelocity. The other times appear only in toString.
   */
  public class EventInfo {

    public long eventTime;
    public long nanoTime;
    public float rawY;
    public long systemTimeMillis;

    public EventInfo(MotionEvent event) {
      rawY = event.getRawY();
      eventTime = event.getEventTime();
      systemTimeMillis = System.currentTimeMillis();
      nanoTime = System.nanoTime();
    }

    @Override
    public String toString() {
      return "EventInfo{" +
          "rawY=" + rawY +
          ", time=" + eventTime +
          ", timeSystem=" + systemTimeMillis +
          ", nanoTime=" + nanoTime +
          '}';
    }
  }

  public interface ScrollCallback {
  }

  public class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    @Override public void onAnimationUpdate(ValueAnimator animation) {
      // no op
    }
  }
}
