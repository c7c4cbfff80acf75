package com.rendania.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Zoomable image that, while it is not zoomed in, also hands its touches to the fragment holding
 * it when that fragment is a ZoomTouchListener, so that the fragment can swipe it away.
 */
public class ImageZoomView extends ImageViewTouch {

    public interface ZoomTouchListener {
        void onZoomTouch(MotionEvent event);
    }

    public ImageZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getScale() <= getMinScale()) {
            ZoomTouchListener listener = findListener();
            if (listener != null) {
                listener.onZoomTouch(MotionEvent.obtain(event));
            }
        }
        return super.onTouchEvent(event);
    }

    private ZoomTouchListener findListener() {
        try {
            Fragment fragment = FragmentManager.findFragment(this);
            return fragment instanceof ZoomTouchListener ? (ZoomTouchListener) fragment : null;
        } catch (IllegalStateException notInFragment) {
            return null;
        }
    }
}
