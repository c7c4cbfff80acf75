/*
 * Draws a filled triangle pointing down, with the top edge spanning the full width and the tip at
 * the bottom center. The fill color comes from the first Triangle styleable attribute, or stays 0
 * if none is given. The path is built lazily during drawing and discarded on every size change.
 */
package com.rendania.client.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.rendania.client.R;

public class Triangle extends View {
    public Path path;
    public Paint paint;

    public Triangle(Context context) {
        super(context);
        initPaint(null);
    }

    public Triangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(attrs);
    }

    public Triangle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(attrs);
    }

    /**
     * Built from the size at first draw, then reused on later draws until the size changes.
     */
    private Path getPath() {
        if(path != null) {
            return path;
        }

        // Integer division, so an odd width puts the tip half a pixel left of the true center;
        // width 9 puts it at 4.
        int mx = getWidth() / 2;

        path = new Path();
        path.moveTo(0, 0);
        path.lineTo(getWidth(), 0);
        path.lineTo(mx, getHeight());
        path.close();

        return path;
    }

    public final void initPaint(AttributeSet attrs) {
        // Color 0 is fully transparent, so a Triangle without the attribute draws nothing visible.
        int fillColor = 0;
        if(attrs != null)  {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.Triangle, 0, 0);
            try {
                fillColor = typedArray.getColor(0, 0);
            } finally {
                typedArray.recycle();
            }
        }

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(fillColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clearing the cached path is what makes the next getPath call rebuild it with the new
        // width and height.
        path = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(getPath(), paint);
    }
}
