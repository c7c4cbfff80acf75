package com.rendania.client.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * A view which renders a series of custom graphics to be overlaid on top of an associated preview
 * (i.e., the camera preview). Graphics objects can be added and removed, triggering a redraw of
 * the view.<br></br>
 * <br></br>
 * Supports scaling and mirroring of the graphics relative to the camera preview's properties.
 * Graphics are expressed in terms of the preview size and get scaled up to the full view size.<br></br>
 * <br></br>
 * Associated [Graphic] items should use the following methods to convert to view coordinates
 * for the graphics that are drawn:<br></br>
 * <br></br>
 *
 *  1. [Graphic.scaleX] and [Graphic.scaleY] adjust the size of the
 * supplied value from the preview scale to the view scale.
 *  2. [Graphic.translateX] and [Graphic.translateY] adjust the
 * coordinate from the preview's coordinate system to the view coordinate system.<br></br>
 * <br></br>
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {
  /**
   * Guards graphics, the preview size and facing. onDraw holds it for the whole pass, so add,
   * remove and setCameraInfo wait until drawing ends.
   */
  public final Object lock = new Object();
  public int previewWidth;
  public float widthScaleFactor = 1.0f;
  public int previewHeight;
  public float heightScaleFactor = 1.0f;
  public int facing = 0;
  /**
   * Draw order is unspecified, and a graphic equal to one already present is kept only once.
   */
  public java.util.Set<T> graphics = new HashSet<>();

  /**
   * Base class for a custom graphics object to be rendered within the graphic overlay. Subclass
   * this and implement the [Graphic.draw] method to define the
   * graphics element. Add instances to the overlay using [GraphicOverlay.addGraphic].
   */
  public abstract static class Graphic {

    public GraphicOverlay overlay;

    public Graphic(GraphicOverlay overlay) {
      this.overlay = overlay;
    }

    /**
     * Draw the graphic on the supplied canvas. Drawing should use the following methods to convert
     * to view coordinates for the graphics that are drawn:
     *
     *  1. [Graphic.scaleX] and [Graphic.scaleY] adjust the size of
     * the supplied value from the preview scale to the view scale.
     *  2. [Graphic.translateX] and [Graphic.translateY] adjust
     * the coordinate from the preview's coordinate system to the view coordinate system.
     */
    public abstract void draw(Canvas canvas);

    /**
     * Adjusts a horizontal value of the supplied value from the preview scale to the view scale.
     */
    public float scaleX(float horizontal) {
      return horizontal * GraphicOverlay.getWidthScale(overlay);
    }

    /**
     * Adjusts a vertical value of the supplied value from the preview scale to the view scale.
     */
    public float scaleY(float vertical) {
      return vertical * GraphicOverlay.getHeightScale(overlay);
    }

    /**
     * Adjusts the x coordinate from the preview's coordinate system to the view coordinate system.
     */
    public float translateX(float x) {
      // mirror horizontally when facing == 1
      if (GraphicOverlay.getFacing(overlay) == 1) {
        // Mirrors around the view width. For example, x 100 at scale 2.25 in a 1080 px view gives
        // 1080 - 225 = 855.
        return overlay.getWidth() - scaleX(x);
      } else {
        return scaleX(x);
      }
    }

    /**
     * Adjusts the y coordinate from the preview's coordinate system to the view coordinate system.
     */
    public float translateY(float y) {
      return scaleY(y);
    }

    /**
     * A null rect yields an empty RectF. When mirroring is on, each side is mirrored on its own,
     * so the returned left can be greater than right.
     */
    public RectF translateRect(Rect rect) {
      if (rect == null) {
        return new RectF();
      }
      RectF tRect = new RectF();
      tRect.left = translateX(rect.left);
      tRect.top = translateY(rect.top);
      tRect.right = translateX(rect.right);
      tRect.bottom = translateY(rect.bottom);
      return tRect;
    }
  }

  public GraphicOverlay(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Removes all graphics from the overlay.
   */
  public void clear() {
    synchronized (lock) {
      graphics.clear();
    }
    // postInvalidate lets callers run off the UI thread, and it is called only after the lock is
    // released.
    postInvalidate();
  }

  /**
   * Adds a graphic to the overlay.
   */
  public void addGraphic(T graphic) {
    synchronized (lock) {
      graphics.add(graphic);
    }
    postInvalidate();
  }

  /**
   * Removes a graphic from the overlay.
   */
  public void removeGraphic(T graphic) {
    synchronized (lock) {
      graphics.remove(graphic);
    }
    postInvalidate();
  }

  /**
   * Returns the graphics within the overlay.
   */
  public List<T> getGraphics() {
    synchronized (lock) {
      // Returns a copy so callers can iterate without holding lock.
      return new Vector<>(graphics);
    }
  }

  /**
   * Returns the current horizontal scale factor.
   */
  public float getWidthScaleFactor() {
    return widthScaleFactor;
  }

  /**
   * Returns the current vertical scale factor.
   */
  public float getHeightScaleFactor() {
    return heightScaleFactor;
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    synchronized (lock) {
      // Scale factors are recomputed before any graphic draws. For example, a 1080 px canvas over
      // a 480 px preview gives 2.25. While either preview size is zero they keep their previous
      // values, initially 1.0.
      if (previewWidth != 0 && previewHeight != 0) {
        widthScaleFactor = (float) canvas.getWidth() / previewWidth;
        heightScaleFactor = (float) canvas.getHeight() / previewHeight;
      }
      for (T graphic : graphics) {
        graphic.draw(canvas);
      }
    }
  }

  /**
   * facing 1 turns on horizontal mirroring in translateX.
   */
  public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
    synchronized (lock) {
      this.previewWidth = previewWidth;
      this.previewHeight = previewHeight;
      this.facing = facing;
    }
    postInvalidate();
  }

  private static int getFacing(GraphicOverlay graphicOverlay) {
    return graphicOverlay.facing;
  }

  private static float getWidthScale(GraphicOverlay graphicOverlay) {
    return graphicOverlay.widthScaleFactor;
  }

  private static float getHeightScale(GraphicOverlay graphicOverlay) {
    return graphicOverlay.heightScaleFactor;
  }
}
