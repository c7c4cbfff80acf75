/*
 * Opens a camera2 capture session on the wrapped CameraDevice. The SessionConfig decides which of
 * three session kinds is created. Session state callbacks are delivered on the Handler held in
 * implParams. A camera access failure reaches the caller as CameraAccessExceptionCompat.
 */
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.params.InputConfiguration;
import android.os.Handler;

import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;

import java.util.List;

public class Camera2CaptureSession extends CameraDeviceCompatBase {
    public Camera2CaptureSession(CameraDevice cameraDevice, Object obj) {
        super(cameraDevice, obj);
    }

    /**
     * Wraps the handler in HandlerParams because configureSession later casts implParams back to
     * that type; an instance built with any other params object throws ClassCastException there.
     */
    public static Camera2CaptureSession createWithHandler(CameraDevice cameraDevice, Handler handler) {
        return new Camera2CaptureSession(cameraDevice, new CameraDeviceCompat.HandlerParams(handler));
    }

    @Override
    public void configureSession(SessionConfig sessionConfig) throws CameraAccessExceptionCompat {
        CameraDeviceCompat.checkPreconditions(this.cameraDevice, sessionConfig);
        // Combines the config's executor and state callback into the single callback object the
        // device accepts.
        CameraSessionCallbacks.StateCallbackAdapter stateCallback = new CameraSessionCallbacks.StateCallbackAdapter(sessionConfig.getExecutor(), sessionConfig.getStateCallback());
        List<OutputConfiguration2> outputConfigurations = sessionConfig.getOutputConfigurations();
        Handler handler = Preconditions.checkNotNull((CameraDeviceCompat.HandlerParams) this.implParams).handler;
        OptionalInput inputConfig = sessionConfig.getInputConfiguration();
        try {
            // An input configuration takes priority, so a reprocessable session is built even when
            // the session type is 1.
            if (inputConfig != null) {
                InputConfiguration inputConfiguration = (InputConfiguration) inputConfig.unwrap();
                Preconditions.checkNotNull(inputConfiguration);
                this.cameraDevice.createReprocessableCaptureSessionByConfigurations(inputConfiguration, SessionConfig.toOutputConfigurations(outputConfigurations), stateCallback, handler);
            } else if (sessionConfig.getSessionType() == 1) {
                // A session type of 1 selects a constrained high-speed session, which takes plain
                // Surfaces rather than output configurations, so the list goes through toSurfaces.
                this.cameraDevice.createConstrainedHighSpeedCaptureSession(CameraDeviceCompat.toSurfaces(outputConfigurations), stateCallback, handler);
            } else {
                this.cameraDevice.createCaptureSessionByOutputConfigurations(SessionConfig.toOutputConfigurations(outputConfigurations), stateCallback, handler);
            }
        } catch (CameraAccessException e) {
            // Rethrown as the compat type so callers handle one exception type.
            throw CameraAccessExceptionCompat.toCameraAccessExceptionCompat(e);
        }
    }
}
