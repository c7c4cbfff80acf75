/*
 * Turns face-detector option codes into a built DetectorConfig, chooses a module name string from
 * whether the Play Services module is available, and logs model-load requests. The availability
 * answer is looked up once through ModuleSupport with the SDK application context, then kept in a
 * shared AtomicReference. Later calls to getModuleName and usesPlayServicesModule reuse the cached
 * value.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

public final class FaceDetectionHelper {
   /**
    * Null means availability has not been checked yet; otherwise it holds the cached result of
    * usesPlayServicesModule.
    */
   public static final AtomicReference<Boolean> cachedPlayServicesFlag = new AtomicReference<>();


    /**
     * Each mode code maps 1 to the "none" or FAST choice, 2 to the "all" or ACCURATE choice, and
     * any other value to the UNKNOWN constant. For example, landmark 2 with classification 0 gives
     * ALL_LANDMARKS and UNKNOWN_CLASSIFICATIONS.
     */
    public static DetectorConfig buildOptions(DetectorOptions options) {
        DetectorConfigBuilder builder = new DetectorConfigBuilder();

        int landmarkMode = options.getLandmarkMode();
        if (landmarkMode == 1) {
            builder.setLandmarkMode(LandmarkMode.NO_LANDMARKS);
        } else if (landmarkMode == 2) {
            builder.setLandmarkMode(LandmarkMode.ALL_LANDMARKS);
        } else {
            builder.setLandmarkMode(LandmarkMode.UNKNOWN_LANDMARKS);
        }

        int classificationMode = options.getClassificationMode();
        if (classificationMode == 1) {
            builder.setClassificationMode(ClassificationMode.NO_CLASSIFICATIONS);
        } else if (classificationMode == 2) {
            builder.setClassificationMode(ClassificationMode.ALL_CLASSIFICATIONS);
        } else {
            builder.setClassificationMode(ClassificationMode.UNKNOWN_CLASSIFICATIONS);
        }

        int speedMode = options.getPerformanceMode();
        if (speedMode == 1) {
            builder.setPerformanceMode(PerformanceMode.FAST);
        } else if (speedMode == 2) {
            builder.setPerformanceMode(PerformanceMode.ACCURATE);
        } else {
            builder.setPerformanceMode(PerformanceMode.UNKNOWN_PERFORMANCE);
        }

        int contourMode = options.getContourMode();
        if (contourMode == 1) {
            builder.setContourMode(ContourMode.NO_CONTOURS);
        } else if (contourMode == 2) {
            builder.setContourMode(ContourMode.ALL_CONTOURS);
        } else {
            builder.setContourMode(ContourMode.UNKNOWN_CONTOURS);
        }

        // Tracking and minimum face size are copied through without any mapping.
        boolean trackIds = options.isTrackingEnabled();
        builder.setTrackingEnabled(trackIds);

        float minFaceSize = options.getMinFaceSize();
        builder.setMinFaceSize(minFaceSize);


        return builder.build();
    }

 
    public static String getModuleName() {

        return usesPlayServicesModule() ? "play-services-mlkit-face-detection" :
                "face-detection";
    }

 
    public static boolean usesPlayServicesModule() {
        // A non-null cached Boolean short-circuits, so ModuleSupport is not queried again.
        if (cachedPlayServicesFlag.get() != null) {
            return cachedPlayServicesFlag.get();
        }


        // Reached only while the cache is empty; the result is stored before returning.
        Context ctx = SdkContext.getInstance().getApplicationContext();
        boolean useNewModule = ModuleSupport.isAvailable(ctx);
        cachedPlayServicesFlag.set(useNewModule);
        return useNewModule;
    }


    /**
     * Nothing is loaded here directly: the early-notify flag and listener are wrapped in a
     * FaceLoadEvent and logged under ON_DEVICE_FACE_LOAD.
     */
    public static void requestFaceModelLoad(UsageLogger detector, boolean enableEarlyNotify, ModelLoadInfo listener) {

        detector.logEvent(new FaceLoadEvent(enableEarlyNotify, listener),
                EventType.ON_DEVICE_FACE_LOAD);
    }
}
