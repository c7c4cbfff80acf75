/*
 * Tints every bitmap shown by this ImageView with a linear gradient. init reads the gradient's
 * endpoints, given as percentages of the image size, and two colors from XML attributes, then
 * turns the endpoints into fractions. setImageDrawable passes each BitmapDrawable through
 * applyGradient, which keeps the bitmap's alpha but replaces its colors with the gradient. Other
 * drawable types are shown unchanged.
 */
package com.rendania.client.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.rendania.client.R;

public class GradientImageView extends AppCompatImageView {

  /**
   * Gradient endpoints as fractions of the bitmap width and height once init has divided them by
   * 100; applyGradient multiplies them by the bitmap size.
   */
  public float      startX;
  public float      startY;
  public float      endX;
  public float      endY;
  public              int     startColor;
  public              int     endColor;
  public final        String  TAG = "GradientImageView";
  public              boolean initialized = false;

  public GradientImageView(Context context) {
    super(context);
    init(null);
  }

  public GradientImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public GradientImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs);
  }

  /**
   * Returns a new ARGB_8888 bitmap and leaves the input untouched. For a 200x100 bitmap with endX
   * 1 and endY 1 the gradient runs from (0,0) to (200,100), and CLAMP extends the end colors past
   * those points.
   */
  public Bitmap applyGradient(Bitmap b) {

    int width  = b.getWidth();
    int height = b.getHeight();

    Bitmap dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

    Canvas  c        = new Canvas(dest);
    c.drawBitmap(b, 0, 0, null);

    Paint paint = new Paint();
    float w     = (float) width;
    float h     = (float) height;

    int sX = (int) (startX * w);
    int sY = (int) (startY * h);
    int eX = (int) (endX * w);
    int eY = (int) (endY * h);

    paint.setShader(new LinearGradient(sX, sY, eX, eY, startColor, endColor, Shader.TileMode.CLAMP));
    // SRC_IN draws the gradient only where the copied bitmap has alpha, so transparent pixels stay
    // transparent and opaque ones take the gradient colors.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

    c.drawRect(0, 0, w, h, paint);

    return dest;
  }

  /**
   * Without attributes the defaults apply: red to white along the diagonal, since 100 becomes 1.0
   * after the division below.
   */
  public final void init(AttributeSet attrs) {
    startX = 0;
    startY = 0;
    endX = 100;
    endY = 100;
    startColor = Color.RED;
    endColor = Color.WHITE;

    if (attrs != null) {
      Resources.Theme theme = getContext().getTheme();
      TypedArray values = theme.obtainStyledAttributes(attrs, R.styleable.GradientImageView, 0, 0);
      try {
        startX = values.getFloat(5, startX);
        startY = values.getFloat(4, startY);
        endX = values.getFloat(2, endX);
        endY = values.getFloat(1, endY);
        startColor = values.getColor(3, startColor);
        endColor = values.getColor(0, endColor);
      } finally {
        values.recycle();
      }
    }

    // attribute values are percentages
    startX /= 100;
    startY /= 100;
    endX /= 100;
    endY /= 100;

    // Set before the call below so the drawable already set during construction gets the gradient;
    // until then setImageDrawable passes drawables through untouched.
    initialized = true;

    setImageDrawable(getDrawable());

  }

  @Override
  public void setImageDrawable(Drawable drawable) {

    if (initialized && drawable instanceof BitmapDrawable) {
      BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
      BitmapDrawable gradientDrawable = new BitmapDrawable(getResources(), applyGradient(bitmapDrawable.getBitmap()));
      super.setImageDrawable(gradientDrawable);
    } else {
      super.setImageDrawable(drawable);
    }

  }

}
