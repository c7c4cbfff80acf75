/*
 * Defines a singleton value encoder for error codes. Its static block builds a field descriptor
 * named "errorCode" from a property spec whose buffer format is set to 1.
 */
package unnamed;

public final class ErrorCodeEncoder implements ValueEncoder {
    public static final ErrorCodeEncoder INSTANCE = new ErrorCodeEncoder();

    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("errorCode");
        OutputSpecBuilder specBuilder = new OutputSpecBuilder();
        specBuilder.setBufferFormat(1);
        builder.withProperty(specBuilder.build()).build();
    }

    @Override
    public final void encode(Object value, Object context) {
        // Both casts throw ClassCastException when the caller passes any other type.
        ErrorCode errorCode = (ErrorCode) value;
        EncodingContext encodingContext = (EncodingContext) context;
        throw null;
    }
}
