/*
 * Defines a singleton value encoder for confidence values. Its static block builds the public
 * field descriptor, named "confidence", with one property whose tag is 1.
 */
package unnamed;

public final class ConfidenceEncoder implements ValueEncoder {
    public static final ConfidenceEncoder INSTANCE = new ConfidenceEncoder();
    public static final FieldDescriptor DESCRIPTOR;

    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("confidence");
        FieldBuilder fieldBuilder = new FieldBuilder();
        fieldBuilder.setTag(1);
        DESCRIPTOR = builder.withProperty(fieldBuilder.build()).build();
    }

    @Override
    public final void encode(Object value, Object context) {
        // Both casts throw ClassCastException when the caller passes any other type.
        Confidence confidence = (Confidence) value;
        EncodingContext encodingContext = (EncodingContext) context;
        throw null;
    }
}
