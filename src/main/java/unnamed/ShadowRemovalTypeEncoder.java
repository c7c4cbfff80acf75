/*
 * Defines a singleton value encoder for shadow-removal types. Its static block builds a field
 * descriptor named "shadowRemovalType" with a property whose tag is set to 1.
 */
package unnamed;

public final class ShadowRemovalTypeEncoder implements ValueEncoder {
    public static final ShadowRemovalTypeEncoder INSTANCE = new ShadowRemovalTypeEncoder();

    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("shadowRemovalType");
        FieldDescriptorBuilder tagBuilder = new FieldDescriptorBuilder();
        tagBuilder.setTag(1);
        builder.withProperty(tagBuilder.build()).build();
    }

    @Override
    public final void encode(Object value, Object context) {
        // Both casts throw ClassCastException when the caller passes any other type.
        ShadowRemovalType shadowRemovalType = (ShadowRemovalType) value;
        EncodingContext encodingContext = (EncodingContext) context;
        throw null;
    }
}
