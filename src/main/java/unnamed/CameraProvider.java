package unnamed;

import android.content.Context;

import androidx.camera.core.CameraUnavailableException;
import androidx.camera.core.InitializationException;

import java.util.Set;

/**
 * Gives access to the available cameras by id.
 */
public interface CameraProvider {
    /**
     * Returns the camera with the given id.
     */
    CameraHandle getCamera(String cameraId) throws CameraUnavailableException;

    /**
     * These are the ids that getCamera() accepts.
     */
    Set<String> getCameraIds();

    /**
     * Typed as Object, so callers must cast it.
     */
    Object getCameraManager();

    /**
     * Creates {@link CameraProvider} instances.
     */
    interface Factory {
        /**
         * Throws InitializationException when a provider cannot be created.
         */
        CameraProvider create(Context context,
                              ThreadConfig threadConfig, CameraSelection cameraSelector) throws InitializationException;
    }
}
