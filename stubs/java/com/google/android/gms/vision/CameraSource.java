// Stand-in for Google Mobile Vision's CameraSource (no camera here): remembers its detector and
// whether a preview surface is attached; frames the camera sees (show) reach the detector while it runs.
package com.google.android.gms.vision;

import android.content.Context;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraSource {

    public static class Builder {
        private final Detector<?> detector;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        public Builder setFacing(int facing) {
            return this;
        }

        public Builder setAutoFocusEnabled(boolean autoFocus) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource(detector);
        }
    }

    private final Detector<?> detector;
    private SurfaceHolder surface;

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        if (surfaceHolder == null) {
            throw new IOException("no preview surface");
        }
        surface = surfaceHolder;
        return this;
    }

    /** What the camera sees: one frame's detections, handed to the detector while the preview runs. */
    @SuppressWarnings("unchecked")
    public <T> void show(SparseArray<T> items) {
        if (surface != null) {
            ((Detector<T>) detector).deliver(new Detector.Detections<>(items));
        }
    }

    public void stop() {
        surface = null;
    }

    public void release() {
        stop();
        detector.release();
    }
}
