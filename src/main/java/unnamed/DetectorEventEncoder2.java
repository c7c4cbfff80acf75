/*
 * Describes a detector event for an Encoder2-based encoder through three static FieldDescriptor
 * constants, detectorOptions, eventType and errorCode, tagged 1, 2 and 3 by DetectorTagBuilder.
 * encode casts its arguments to DetectorEvent2 and EncodingContext first, so a wrong type raises
 * ClassCastException.
 */
package unnamed;

public final class DetectorEventEncoder2 implements Encoder2 {
    public static final DetectorEventEncoder2 INSTANCE = new DetectorEventEncoder2();
    public static final FieldDescriptor detectorOptionsDescriptor;
    public static final FieldDescriptor eventTypeDescriptor;
    public static final FieldDescriptor errorCodeDescriptor;

    static {
        // The numbers follow declaration order, and each descriptor gets its own
        // DetectorTagBuilder, so changing one tag leaves the others as they are.
        FieldDescriptor.Builder detectorOptionsBuilder = FieldDescriptor.builder("detectorOptions");
        DetectorTagBuilder detectorOptionsTag = new DetectorTagBuilder();
        detectorOptionsTag.tag(1);
        detectorOptionsDescriptor = detectorOptionsBuilder.withProperty(detectorOptionsTag.build()).build();
        FieldDescriptor.Builder eventTypeBuilder = FieldDescriptor.builder("eventType");
        DetectorTagBuilder eventTypeTag = new DetectorTagBuilder();
        eventTypeTag.tag(2);
        eventTypeDescriptor = eventTypeBuilder.withProperty(eventTypeTag.build()).build();
        FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
        DetectorTagBuilder errorCodeTag = new DetectorTagBuilder();
        errorCodeTag.tag(3);
        errorCodeDescriptor = errorCodeBuilder.withProperty(errorCodeTag.build()).build();
    }

    @Override
    public final void encode(Object detectorEvent, Object context) {
        DetectorEvent2 detectorEvent2 = (DetectorEvent2) detectorEvent;
        EncodingContext detectorEventContext = (EncodingContext) context;
        // Encoding is not supported; always fails.
        throw null;
    }
}
