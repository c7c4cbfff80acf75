/*
 * Builds three field descriptors once, when the class loads, named inferenceCommonLogEvent,
 * options and imageInfo. Each is annotated with a tag from its own FieldBuilder, and the
 * descriptors are shared with one static encoder instance.
 */
package unnamed;

public final class InferenceEventLogEncoder implements Encoder2 {
    public static final FieldDescriptor INFERENCE_COMMON_LOG_EVENT_DESCRIPTOR;
    public static final FieldDescriptor OPTIONS_DESCRIPTOR;
    public static final FieldDescriptor IMAGE_INFO_DESCRIPTOR;
    /**
     * Created before the static block assigns the descriptors; the implicit constructor reads none
     * of them.
     */
    public static final InferenceEventLogEncoder INSTANCE = new InferenceEventLogEncoder();

    static {
        FieldDescriptor.Builder logEventBuilder = FieldDescriptor.builder("inferenceCommonLogEvent");
        FieldBuilder fieldBuilder = new FieldBuilder();
        // Tags run 1, 2, 3 in declaration order; a fresh FieldBuilder for each field keeps each
        // tag separate.
        fieldBuilder.setTag(1);
        INFERENCE_COMMON_LOG_EVENT_DESCRIPTOR = logEventBuilder.addAnnotation(fieldBuilder.build()).build();
        FieldDescriptor.Builder optionsBuilder = FieldDescriptor.builder("options");
        FieldBuilder fieldBuilder2 = new FieldBuilder();
        fieldBuilder2.setTag(2);
        OPTIONS_DESCRIPTOR = optionsBuilder.addAnnotation(fieldBuilder2.build()).build();
        FieldDescriptor.Builder imageInfoBuilder = FieldDescriptor.builder("imageInfo");
        FieldBuilder fieldBuilder3 = new FieldBuilder();
        fieldBuilder3.setTag(3);
        IMAGE_INFO_DESCRIPTOR = imageInfoBuilder.addAnnotation(fieldBuilder3.build()).build();
    }

    @Override // unnamed.Encoder2
    public final void encode(Object event, Object context) {
        ImageInfoInput imageInfo = (ImageInfoInput) event;
        EncodingContext dataEncoderContext = (EncodingContext) context;
        throw null;
    }
}
