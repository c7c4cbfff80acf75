/*
 * Starts a CameraSource only when two conditions are both met: start was called with a source, and
 * the child SurfaceView's surface exists. Both start and surfaceCreated call startIfReady, so the
 * order of these two events does not matter. startRequested is cleared once the camera starts, so
 * a surface created again later does not restart it unless start is called again. stop halts the
 * camera, and release frees it and forgets the source.
 */
package com.rendania.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

/**
 * Shows a camera source's preview on a surface, with the graphic overlay drawn over it. The camera
 * starts once both a source is given and the surface exists.
 */
public class CameraSourcePreview extends ViewGroup {
    private final SurfaceView surfaceView;
    private boolean startRequested;
    private boolean surfaceAvailable;
    private CameraSource cameraSource;
    private GraphicOverlay overlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(surfaceView);
    }

    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        this.overlay = overlay;
        if (cameraSource == null) {
            // A null source stops the current one before the field is set to null.
            stop();
        }
        this.cameraSource = cameraSource;
        if (this.cameraSource != null) {
            startRequested = true;
            startIfReady();
        }
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    public void release() {
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
    }

    /**
     * Starts only when both flags are set; whichever of start or surfaceCreated comes second does
     * the work.
     */
    private void startIfReady() throws IOException {
        if (startRequested && surfaceAvailable) {
            cameraSource.start(surfaceView.getHolder());
            if (overlay != null) {
                // The overlay is given the preview's current size and then cleared of earlier
                // graphics.
                overlay.setCameraInfo(getWidth(), getHeight(), 0);
                overlay.clear();
            }
            // Cleared so that the same request cannot start the camera a second time.
            startRequested = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Each child fills the whole view, with sizes taken relative to this view: for example
        // left 100 and right 500 give a width of 400.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            surfaceAvailable = true;
            try {
                startIfReady();
            } catch (IOException e) {
                // A failed start frees the camera and drops the source, so start must be called
                // again with a new source.
                release();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            // Any later start waits until a new surface is created.
            surfaceAvailable = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    }
}
