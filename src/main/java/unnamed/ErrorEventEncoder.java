/*
 * Builds three field descriptors once, when the class loads, named options, eventType and
 * errorCode. Each carries a tag built by DescriptorBuilder, and the descriptors are exposed
 * alongside one shared encoder instance.
 */
package unnamed;

public final class ErrorEventEncoder implements Encoder2 {
    public static final FieldDescriptor OPTIONS_DESCRIPTOR;
    public static final FieldDescriptor EVENT_TYPE_DESCRIPTOR;
    public static final FieldDescriptor ERROR_CODE_DESCRIPTOR;
    /**
     * Created before the static block assigns the descriptors; the implicit constructor reads none
     * of them.
     */
    public static final ErrorEventEncoder INSTANCE = new ErrorEventEncoder();

    static {
        FieldDescriptor.Builder optionsBuilder = FieldDescriptor.builder("options");
        DescriptorBuilder places = new DescriptorBuilder();
        // Tags run 1 to 3 in declaration order; a fresh builder for each field keeps one tag from
        // carrying over to the next.
        places.setTag(1);
        OPTIONS_DESCRIPTOR = optionsBuilder.addAnnotation(places.build()).build();
        FieldDescriptor.Builder eventTypeBuilder = FieldDescriptor.builder("eventType");
        DescriptorBuilder places2 = new DescriptorBuilder();
        places2.setTag(2);
        EVENT_TYPE_DESCRIPTOR = eventTypeBuilder.addAnnotation(places2.build()).build();
        FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
        DescriptorBuilder places3 = new DescriptorBuilder();
        places3.setTag(3);
        ERROR_CODE_DESCRIPTOR = errorCodeBuilder.addAnnotation(places3.build()).build();
    }

    @Override // unnamed.Encoder2
    public final void encode(Object event, Object context) {
        InferenceInput errorEvent = (InferenceInput) event;
        EncodingContext dataEncoderContext = (EncodingContext) context;
        throw null;
    }
}
