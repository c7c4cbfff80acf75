/*
 * Single shared encoder for an InferenceEvent written through an EncodingContext. Its static
 * initializer builds descriptors for inferenceCommonLogEvent, options and imageInfo with property
 * tags 1, 2 and 3. encode casts its untyped arguments to those types, so other types fail with
 * ClassCastException.
 */
package unnamed;

public final class ProtoEncoder implements Encoder2 {
    public static final ProtoEncoder INSTANCE = new ProtoEncoder();

    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("inferenceCommonLogEvent");
        FieldDescriptorBuilder b = new FieldDescriptorBuilder();
        b.tag(1);
        builder.withProperty(b.build()).build();
        FieldDescriptor.Builder builder2 = FieldDescriptor.builder("options");
        FieldDescriptorBuilder b2 = new FieldDescriptorBuilder();
        b2.tag(2);
        builder2.withProperty(b2.build()).build();
        FieldDescriptor.Builder builder3 = FieldDescriptor.builder("imageInfo");
        FieldDescriptorBuilder b3 = new FieldDescriptorBuilder();
        b3.tag(3);
        builder3.withProperty(b3.build()).build();
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        InferenceEvent inferenceEvent = (InferenceEvent) obj;
        EncodingContext encodingContext = (EncodingContext) obj2;
        throw null;
    }
}
