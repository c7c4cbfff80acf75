/*
 * Builds camera device state callbacks: a do-nothing callback for when none are given, and a
 * composite that forwards each state event to several callbacks in list order. combine chooses
 * between these forms by the list size, so a caller can pass one callback object to the camera API
 * whatever the number it holds.
 */
package unnamed;

import android.hardware.camera2.CameraDevice;

import java.util.ArrayList;
import java.util.List;

public final class CameraCallbacks {
    public static CameraDevice.StateCallback noOp() {
        return new NoOpStateCallback();
    }

    public static final class NoOpStateCallback extends CameraDevice.StateCallback {

        public void onClosed(CameraDevice camera) {
        }

        public void onOpened(CameraDevice camera) {
        }

        public void onError(CameraDevice camera, int error) {
        }

        public void onDisconnected(CameraDevice camera) {
        }
    }

    /**
     * An empty list gives a new no-op callback, a single element is returned as is without
     * wrapping, and two or more are wrapped in a composite; a null list throws
     * NullPointerException on isEmpty.
     */
    public static CameraDevice.StateCallback combine(List<CameraDevice.StateCallback> callbacks) {
        if (callbacks.isEmpty()) {
            return noOp();
        }
        if (callbacks.size() == 1) {
            return callbacks.get(0);
        }
        return new CompositeStateCallback(callbacks);
    }

    public static final class CompositeStateCallback extends CameraDevice.StateCallback {

        /**
         * Filled once by the constructor into a new list, so later changes to the caller's list do
         * not reach the composite.
         */
        public final List<CameraDevice.StateCallback> callbacks = new ArrayList<>();

        public CompositeStateCallback(List<CameraDevice.StateCallback> callback) {
            for (CameraDevice.StateCallback cb : callback) {
                // No-op entries are dropped because forwarding to them does nothing; the rest keep
                // their list order, so events reach them in the order given.
                if (cb instanceof NoOpStateCallback) continue;
                callbacks.add(cb);
            }
        }

        @Override
        public void onOpened(CameraDevice camera) {
            for (CameraDevice.StateCallback cb : callbacks) {
                cb.onOpened(camera);
            }
        }

        @Override
        public void onClosed(CameraDevice camera) {
            for (CameraDevice.StateCallback cb : callbacks) {
                cb.onClosed(camera);
            }
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            // The error code is passed on unchanged; an exception thrown by one callback stops
            // delivery to those after it in the list.
            for (CameraDevice.StateCallback cb : callbacks) {
                cb.onError(camera, error);
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            for (CameraDevice.StateCallback cb : callbacks) {
                cb.onDisconnected(camera);
            }
        }
    }
}
