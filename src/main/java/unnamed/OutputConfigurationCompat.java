/*
 * Wraps a camera2 OutputConfiguration, either built from a surface group id and surface or taken
 * as given.
 */
package unnamed;

import android.hardware.camera2.params.OutputConfiguration;
import android.view.Surface;

// Envuelve un objeto OutputConfiguration
public class OutputConfigurationCompat extends OutputConfigurationWrapper {

    public OutputConfigurationCompat(int surfaceGroupId, Surface surface) {
        this(new OutputConfiguration(surfaceGroupId, surface));
    }
    // Constructor de la clase que recibe un objeto OutputConfiguration
    public OutputConfigurationCompat(Object outputConfiguration) {
        super(outputConfiguration);
    }

    public static OutputConfigurationCompat fromOutputConfiguration(OutputConfiguration outputConfiguration) {
        return new OutputConfigurationCompat(outputConfiguration);
    }

    @Override
    public void setStreamUseCase(long streamUseCase) {
        // -1 leaves the stream use case unset; any other value goes to setStreamUseCase, which
        // needs the wrapped object to be an OutputConfiguration or the cast throws.
        if (streamUseCase != -1L) {
            ((OutputConfiguration) getOutputConfiguration()).setStreamUseCase(streamUseCase);
        }
    }


}
