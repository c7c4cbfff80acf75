/*
 * Encoder for ModelInfo that declares three field descriptors, modelType, isSuccessful and
 * modelName, tagged with protobuf field numbers 1, 2 and 3.
 */
package unnamed;

public final class ModelInfoEncoder implements Encoder2 {
    /**
     * Stateless shared instance.
     */
    public static final ModelInfoEncoder INSTANCE = new ModelInfoEncoder();
    public static final FieldDescriptor MODEL_TYPE;
    public static final FieldDescriptor IS_SUCCESSFUL;
    public static final FieldDescriptor MODEL_NAME;

    static {
        // Each descriptor pairs a field name with a protobuf tag annotation. The tags identify the
        // fields in encoded output, so keep each number tied to its name.
        FieldDescriptor.Builder modelTypeBuilder = FieldDescriptor.builder("modelType");
        ProtobufAnnotationBuilder modelTypeTag = new ProtobufAnnotationBuilder();
        modelTypeTag.setTag(1);
        MODEL_TYPE = modelTypeBuilder.withProperty(modelTypeTag.build()).build();
        FieldDescriptor.Builder isSuccessfulBuilder = FieldDescriptor.builder("isSuccessful");
        ProtobufAnnotationBuilder isSuccessfulTag = new ProtobufAnnotationBuilder();
        isSuccessfulTag.setTag(2);
        IS_SUCCESSFUL = isSuccessfulBuilder.withProperty(isSuccessfulTag.build()).build();
        FieldDescriptor.Builder modelNameBuilder = FieldDescriptor.builder("modelName");
        ProtobufAnnotationBuilder modelNameTag = new ProtobufAnnotationBuilder();
        modelNameTag.setTag(3);
        MODEL_NAME = modelNameBuilder.withProperty(modelNameTag.build()).build();
    }

    @Override // unnamed.Encoder2
    public final void encode(Object obj, Object obj2) {
        ModelInfo modelInfo = (ModelInfo) obj;
        EncodingContext context = (EncodingContext) obj2;
        throw null;
    }
}
