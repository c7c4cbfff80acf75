/*
 * Describes a detection event for an Encoder2-based encoder: four static FieldDescriptor constants
 * name its fields and attach tag numbers 1 to 4, and the shared INSTANCE exposes encode. encode
 * casts its arguments to DetectionEvent and EncodingContext, so a wrong argument type raises
 * ClassCastException before anything else happens.
 */
package unnamed;

public final class DetectionEventEncoder2 implements Encoder2 {
    public static final DetectionEventEncoder2 INSTANCE = new DetectionEventEncoder2();
    public static final FieldDescriptor errorCodeDescriptor;
    public static final FieldDescriptor imageInfoDescriptor;
    public static final FieldDescriptor isColdCallDescriptor;
    public static final FieldDescriptor detectorOptionsDescriptor;

    static {
        // Each descriptor follows the same steps: start a builder with the field name, set the
        // number on a fresh DetectionTagBuilder, and attach the built tag as the descriptor's
        // property; errorCode gets 1, imageInfo 2, isColdCall 3, detectorOptions 4.
        FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
        DetectionTagBuilder errorCodeTag = new DetectionTagBuilder();
        errorCodeTag.tag(1);
        errorCodeDescriptor = errorCodeBuilder.withProperty(errorCodeTag.build()).build();
        FieldDescriptor.Builder imageInfoBuilder = FieldDescriptor.builder("imageInfo");
        DetectionTagBuilder imageInfoTag = new DetectionTagBuilder();
        imageInfoTag.tag(2);
        imageInfoDescriptor = imageInfoBuilder.withProperty(imageInfoTag.build()).build();
        FieldDescriptor.Builder isColdCallBuilder = FieldDescriptor.builder("isColdCall");
        DetectionTagBuilder isColdCallTag = new DetectionTagBuilder();
        isColdCallTag.tag(3);
        isColdCallDescriptor = isColdCallBuilder.withProperty(isColdCallTag.build()).build();
        FieldDescriptor.Builder detectorOptionsBuilder = FieldDescriptor.builder("detectorOptions");
        DetectionTagBuilder detectorOptionsTag = new DetectionTagBuilder();
        detectorOptionsTag.tag(4);
        detectorOptionsDescriptor = detectorOptionsBuilder.withProperty(detectorOptionsTag.build()).build();
    }

    @Override
    public final void encode(Object detectionEvent, Object context) {
        DetectionEvent detectionEvent2 = (DetectionEvent) detectionEvent;
        EncodingContext detectionEventContext = (EncodingContext) context;
        // Encoding is not supported; always fails.
        throw null;
    }
}
