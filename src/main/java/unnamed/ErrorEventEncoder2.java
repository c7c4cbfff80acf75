/*
 * Singleton encoder for error duration events. Its static block builds two named field
 * descriptors, errorCode tagged 1 and durationMs tagged 2.
 */
package unnamed;

public final class ErrorEventEncoder2 implements Encoder2 {
    public static final ErrorEventEncoder2 INSTANCE = new ErrorEventEncoder2();

    public static final FieldDescriptor ERROR_CODE_DESCRIPTOR;

    public static final FieldDescriptor DURATION_MS_DESCRIPTOR;

    static {
        // Each descriptor is built the same way: name the field, attach an annotation with its
        // tag, then build. The distinct tags keep the two fields apart.
        FieldDescriptor.Builder errorCode = FieldDescriptor.builder("errorCode");
        DescriptorBuilder errorCodeTag = new DescriptorBuilder();
        errorCodeTag.setTag(1);
        ERROR_CODE_DESCRIPTOR = errorCode.addAnnotation(errorCodeTag.build()).build();
        FieldDescriptor.Builder durationMs = FieldDescriptor.builder("durationMs");
        DescriptorBuilder durationMsTag = new DescriptorBuilder();
        durationMsTag.setTag(2);
        DURATION_MS_DESCRIPTOR = durationMs.addAnnotation(durationMsTag.build()).build();
    }

    @Override
    public final void encode(Object src, Object dest) {
        ErrorDurationEvent event = (ErrorDurationEvent) src;
        EncodingContext context = (EncodingContext) dest;
        throw null;
    }
}
