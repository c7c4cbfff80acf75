/*
 * Singleton encoder for DetectionEvent: its static block builds a field descriptor for each of
 * four fields (errorCode, isColdCall, imageInfo, detectorOptions), giving each a protobuf tag from
 * 1 to 4 in declaration order, and encode supplies no encoding of its own.
 */
package unnamed;

/**
 * Encoder for detection events. Only the field descriptors are built; encoding itself is not supported.
 */
public final class DetectionEventEncoder implements Encoder<DetectionEvent> {
    /**
     * Shared instance; the class holds no per-instance state, so one object serves every caller.
     */
    public static final DetectionEventEncoder INSTANCE = new DetectionEventEncoder();

    // Builds the descriptors for the four fields with their protobuf tags
    static {
        // Each field follows the same steps: a named builder, a tag builder set to the field's
        // number, and the built tag attached as a property.
        FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
        ProtobufTagBuilder errorCodeTag = new ProtobufTagBuilder();
        errorCodeTag.setTag(1);
        errorCodeBuilder.withProperty(errorCodeTag.build()).build();
        FieldDescriptor.Builder isColdCallBuilder = FieldDescriptor.builder("isColdCall");
        ProtobufTagBuilder isColdCallTag = new ProtobufTagBuilder();
        isColdCallTag.setTag(2);
        isColdCallBuilder.withProperty(isColdCallTag.build()).build();
        FieldDescriptor.Builder imageInfoBuilder = FieldDescriptor.builder("imageInfo");
        ProtobufTagBuilder imageInfoTag = new ProtobufTagBuilder();
        imageInfoTag.setTag(3);
        imageInfoBuilder.withProperty(imageInfoTag.build()).build();
        FieldDescriptor.Builder detectorOptionsBuilder = FieldDescriptor.builder("detectorOptions");
        ProtobufTagBuilder detectorOptionsTag = new ProtobufTagBuilder();
        detectorOptionsTag.setTag(4);
        detectorOptionsBuilder.withProperty(detectorOptionsTag.build()).build();
    }

    @Override
    public final void encode(DetectionEvent obj, EncodingContext ctx) {
        throw null;
    }
}
