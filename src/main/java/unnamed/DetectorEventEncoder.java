/*
 * Defines how a DetectorEvent is described for serialization: one shared encoder instance plus
 * three field descriptors, each pairing a field name with a numeric tag built through
 * DescriptorBuilder when the class is initialized.
 */
package unnamed;

/**
 * Used to serialize instances of {@code DetectorEvent}.
 */
public final class DetectorEventEncoder implements Encoder2 {
    /**
     * Single shared instance; the class keeps no per-instance state, so one object serves every
     * caller.
     */
    public static final DetectorEventEncoder INSTANCE = new DetectorEventEncoder();
    /**
     * Assigned once in the static initializer below, together with the other two descriptors.
     */
    public static final FieldDescriptor detectorOptionsDescriptor;
    public static final FieldDescriptor errorCodeDescriptor;
    public static final FieldDescriptor durationMsDescriptor;

    static {
        // Each descriptor wraps its field name with a property carrying its tag: detectorOptions
        // gets 1, errorCode gets 2, durationMs gets 3, so the three fields are told apart by
        // distinct numbers.
        FieldDescriptor.Builder builder = FieldDescriptor.builder("detectorOptions");
        DescriptorBuilder descriptorBuilder = new DescriptorBuilder();
        descriptorBuilder.setTag(1);
        detectorOptionsDescriptor = builder.withProperty(descriptorBuilder.build()).build();
        FieldDescriptor.Builder builder2 = FieldDescriptor.builder("errorCode");
        DescriptorBuilder descriptorBuilder2 = new DescriptorBuilder();
        descriptorBuilder2.setTag(2);
        errorCodeDescriptor = builder2.withProperty(descriptorBuilder2.build()).build();
        FieldDescriptor.Builder builder3 = FieldDescriptor.builder("durationMs");
        DescriptorBuilder descriptorBuilder3 = new DescriptorBuilder();
        descriptorBuilder3.setTag(3);
        durationMsDescriptor = builder3.withProperty(descriptorBuilder3.build()).build();
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        DetectorEvent detectorEvent = (DetectorEvent) obj;
        EncodingContext encodingContext = (EncodingContext) obj2;
        throw new NullPointerException();
    }

}
