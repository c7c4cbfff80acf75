/*
 * Provides one shared encoder instance; the static block builds a field description named
 * detectionType with tag 1 when the class loads.
 */
package unnamed;

public final class DetectionTypeEncoder implements ValueEncoder {
    public static final DetectionTypeEncoder INSTANCE = new DetectionTypeEncoder();

    static {
        FieldSpec.Builder builder = FieldSpec.builder("detectionType");
        FieldTagBuilder tagBuilder = new FieldTagBuilder();
        tagBuilder.tag(1);
        builder.withProperty(tagBuilder.build()).build();
    }

    @Override
    public final void encode(Object value, Object context) {
        DetectionTypeRecord record = (DetectionTypeRecord) value;
        EncoderContext encoderContext = (EncoderContext) context;
        throw null;
    }
}
