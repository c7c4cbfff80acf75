// Stand-in for Google Mobile Vision's CameraSource (no camera here): remembers its detector and
// whether a preview surface is attached; frames reach the detector through Detector.deliver.
package com.google.android.gms.vision;

import android.content.Context;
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

    public void stop() {
        surface = null;
    }

    public void release() {
        stop();
        detector.release();
    }
}
