/*
 * Declares a camera capture session abstraction with calls to submit single or burst
 * CaptureRequests, to stop repeating or abort captures, and to close or dispose the session. It
 * also exposes the session's device, its callback, a release result and its configuration. Session
 * state changes are reported to a SessionCallback.
 */
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

import java.util.List;

public interface CaptureSession {

    /**
     * Every hook has an empty body, so a subclass overrides only the events it needs and ignores
     * the rest.
     */
    public static abstract class SessionCallback {
        public void onActive(CaptureSession captureSession) {
        }

        public void onBusy(CaptureSession captureSession) {
        }

        public void onClosed(CaptureSession captureSession) {
        }

        public void onConfigureFailed(CaptureSession captureSession) {
        }

        public void onConfigured(CaptureSession captureSession) {
        }

        public void onIdle(CaptureSession captureSession) {
        }

        public void onReady(CaptureSession captureSession) {
        }

        public void onSurfacePrepared(CaptureSession captureSession, Surface surface) {
        }
    }

    int capture(CaptureRequest captureRequest, CameraCaptureSession.CaptureCallback captureCallback) throws CameraAccessException;

    int captureBurst(List<CaptureRequest> list, CameraCaptureSession.CaptureCallback captureCallback) throws CameraAccessException;

    void close();

    void dispose();

    void abortCaptures() throws CameraAccessException;

    CameraDevice getDevice();

    SessionCallback getCallback();

    AsyncResult<Void> getReleaseFuture();

    CameraSessionCallbacks getSessionConfig();

    void stopRepeating() throws CameraAccessException;
}
