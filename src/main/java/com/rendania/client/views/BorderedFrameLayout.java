/*
 * Draws a rounded-rectangle border over its children and clips itself, the children and the border
 * to the same rounded outline. Stroke colour, corner radius and stroke width come from XML
 * attributes in initAttributes, or later from setBorderColorAndWidth; both write the shared Paint
 * and strokeWidth field. dispatchDraw paints the border after the children, and onLayout installs
 * the outline used for clipping.
 */
package com.rendania.client.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.rendania.client.R;

import unnamed.ColorUtils;

public class BorderedFrameLayout extends FrameLayout {
    public float strokeWidth, cornerRadius;

    public Paint paint;

    public BorderedFrameLayout(Context context) {
        super(context);
        initAttributes(null);
    }

    public BorderedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public BorderedFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    public final void initAttributes(AttributeSet attrs) {
        setWillNotDraw(false);
        // Without attributes the colour stays transparent and both dimensions stay 0, so no border
        // shows until setBorderColorAndWidth is called.
        int strokeColor = Color.TRANSPARENT;

        if (attrs != null) {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.BorderedFrameLayout,
                    0, 0
            );

            try {
                // Indices 0, 1 and 2 are positions in the BorderedFrameLayout styleable array, and
                // getDimension already returns pixels.
                strokeColor = typedArray.getColor(0, strokeColor);
                cornerRadius = typedArray.getDimension(1, cornerRadius);
                strokeWidth = typedArray.getDimension(2, strokeWidth);
            } finally {
                typedArray.recycle();
            }
        }

        // doubled because the outline clips the outer half of the stroke
        strokeWidth *= 2.0f;

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        paint.setAntiAlias(true);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // The stroke is centred on the view's edge, so a 12px doubled stroke spans 6px outside and
        // 6px inside, leaving 6px visible after clipping.
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), cornerRadius, cornerRadius, paint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The outline is built from the current width, height and cornerRadius, so the children
        // and the border share the same rounded corners.
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, getWidth(), getHeight(), cornerRadius);
            }
        });
    }

    /**
     * width is in dp and converted here; color is resolved through ColorUtils.getColor with this
     * view's context, while cornerRadius and the outline are left as they were.
     */
    public void setBorderColorAndWidth(int color, float width) {
        // convert the stroke width from dp to px
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());

        // doubled because the outline clips the outer half of the stroke
        strokeWidth *= 2;

        paint.setColor(ColorUtils.getColor(getContext(), color));
        paint.setStrokeWidth(strokeWidth);

        // Requests a redraw so dispatchDraw paints with the updated colour and width.
        invalidate();
    }
}
