/*
 * Draws three faint concentric rings around the view's center, each stroked with a repeating
 * radial gradient from transparent to the primary action color. Unless given an exact size, the
 * view sizes itself to the outermost ring.
 */
package com.rendania.client.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.rendania.client.R;

import unnamed.ColorUtils;

public class RadialGradientView extends View {

    public int baseRingCount;
    public int ringCountStep;
    public float radius;

    public Paint paint;

    /**
     * With the defaults (radius 15dp, base 4, step 2), rings 0, 1 and 2 have radii of 60dp, 90dp
     * and 120dp.
     */
    public final float ringRadius(int ring) {
        return radius * (baseRingCount + ringCountStep * ring);
    }

    public final void init(AttributeSet attrs) {
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        baseRingCount = 4;
        ringCountStep = 2;

        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.RadialGradientView, 0, 0);
            try {
                // Styleable indices 0, 1 and 2 override the radius, the base ring count and the
                // ring step.
                radius = a.getDimension(0, radius);
                baseRingCount = a.getInt(1, baseRingCount);
                ringCountStep = a.getInt(2, ringCountStep);
            } finally {
                a.recycle();
            }
        }

        paint = new Paint();
        int brandPink =  ColorUtils.getColor(getContext(), R.color.actionBtnColorPrimary);
        // The gradient is centered at the origin with a period of radius, and REPEAT restarts it
        // every radius pixels outward. onDraw moves the origin to the view center, so the bands
        // stay concentric with the rings.
        RadialGradient radialGradient = new RadialGradient(0f, 0f, radius, Color.TRANSPARENT, brandPink, Shader.TileMode.REPEAT);
        paint.setShader(radialGradient);
        // A stroke just under one gradient period wide keeps each ring to one transparent-to-color
        // band.
        paint.setStrokeWidth(radius - 1);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    public RadialGradientView(Context context) {
        super(context);
        init(null);
    }

    public RadialGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RadialGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        paint.setAlpha(38);
        // The stroke is centered on the path, so drawing at ringRadius minus half the radius puts
        // the band between the previous period boundary and ringRadius, for example 45dp to 60dp
        // for ring 0. Alphas of 38, 25 and 12 out of 255 make the outer rings fainter.
        canvas.drawCircle(0, 0, ringRadius(0) - radius / 2f, paint);
        paint.setAlpha(25);
        canvas.drawCircle(0, 0, ringRadius(1) - radius / 2f, paint);
        paint.setAlpha(12);
        canvas.drawCircle(0, 0, ringRadius(2) - radius / 2f, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int measureWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int measureHeightSize = MeasureSpec.getSize(heightMeasureSpec);

        // This is the truncated outer radius. With the defaults the view asks for a 240dp square
        // unless a dimension is EXACTLY, and an AT_MOST limit is not applied.
        int outerSize = (int) ringRadius(2);

        int width = measureWidthMode == MeasureSpec.EXACTLY ? measureWidthSize : outerSize * 2;
        int height = measureHeightMode == MeasureSpec.EXACTLY ? measureHeightSize : outerSize * 2;

        setMeasuredDimension(width, height);
    }

}
