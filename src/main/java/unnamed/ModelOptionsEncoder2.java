/*
 * Singleton encoder for ModelOptionsData. Its class initializer describes two fields, maxResults
 * with tag 1 and modelType with tag 2, each as a FieldSpec carrying a FieldDescriptorBuilder
 * annotation with that tag.
 */
package unnamed;

public final class ModelOptionsEncoder2 implements Encoder2 {
    public static final ModelOptionsEncoder2 INSTANCE = new ModelOptionsEncoder2();

    static {
        FieldSpec.Builder maxResultsBuilder = FieldSpec.builder("maxResults");
        FieldDescriptorBuilder fieldDescriptorBuilder = new FieldDescriptorBuilder();
        fieldDescriptorBuilder.setTag(1);
        maxResultsBuilder.addAnnotation(fieldDescriptorBuilder.build()).build();
        FieldSpec.Builder modelTypeBuilder = FieldSpec.builder("modelType");
        FieldDescriptorBuilder fieldDescriptorBuilder2 = new FieldDescriptorBuilder();
        fieldDescriptorBuilder2.setTag(2);
        modelTypeBuilder.addAnnotation(fieldDescriptorBuilder2.build()).build();
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // Both arguments are cast unchecked, so a wrong type raises ClassCastException before
        // anything else runs.
        ModelOptionsData options = (ModelOptionsData) obj;
        EncodingContext objectEncoderContext = (EncodingContext) obj2;

        throw null;
    }
}
