/*
 * Turns drags into an accumulated yaw and pitch in degrees for a callback. onTouch feeds e, which
 * calls onDown to store the touch point in a and onScroll to add rotation into b. That rotation is
 * turned by the device yaw f, which onOrientationChange keeps current.
 */
package com.google.android.exoplayer2.video.spherical;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class b extends GestureDetector.SimpleOnGestureListener
    implements View.OnTouchListener, OrientationListener.Listener {

  public final GestureDetector e;
  public final a c;
  public final float d;

  public final PointF a = new PointF();
  public final PointF b = new PointF();

  /**
   * Starts at π, then holds the negated yaw; volatile makes each write visible to onScroll on any
   * thread.
   */
  public volatile float f;

  public b(Context context, a callback, float pixelsPerDegree) {
    this.c = callback;
    this.d = pixelsPerDegree;
    e = new GestureDetector(context, this);
    f = (float) Math.PI;
  }

  @Override
  public void onOrientationChange(float[] deviceOrientationQuaternion, float yawRadians) {
    f = -yawRadians;
  }

  @Override
  public boolean onDown(MotionEvent motionEvent) {
    a.set(motionEvent.getX(), motionEvent.getY());
    return true;
  }

  @Override
  public boolean onScroll(
      MotionEvent motionEvent1, MotionEvent motionEvent2, float deltaXPixels, float deltaYPixels) {
    // Movement is measured from the point in a, not from the passed deltas, and divided by d
    // pixels per degree.
    float deltaX = (motionEvent2.getX() - a.x) / d;
    float deltaY = (motionEvent2.getY() - a.y) / d;
    a.set(motionEvent2.getX(), motionEvent2.getY());

    // Rotate the touch delta by the current yaw.
    double yawRadians = f;
    float cosYaw = (float) Math.cos(yawRadians);
    float sinYaw = (float) Math.sin(yawRadians);
    // With f at π, cos is -1 and sin near 0, so a 50-pixel drag right with d of 10 gives deltaX 5
    // and raises b.x by 5.
    float deltaPitch = sinYaw * deltaX + cosYaw * deltaY;
    float deltaYaw = cosYaw * deltaX - sinYaw * deltaY;
    b.x -= deltaYaw;
    b.y += deltaPitch;

    // Limit pitch to ±45 degrees.
    b.y = Math.max(-45F, Math.min(45F, b.y));

    c.b(b);
    return true;
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    return c.onSingleTapUp(e);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return e.onTouchEvent(event);
  }

  /** Receives callbacks when gestures are detected on {@link b}. */
  public interface a {
    void b(PointF rotation);

    /** If true is returned the event is consumed. */
    boolean onSingleTapUp(MotionEvent e);
  }
}
