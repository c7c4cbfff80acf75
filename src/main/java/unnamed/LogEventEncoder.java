/*
 * Singleton Encoder2 that takes an InferenceLogEvent together with an EncodingContext. Its static
 * initializer builds three EncodedField descriptors named inferenceCommonLogEvent, options and
 * imageInfo, each annotated with its own spec from OutputSpecBuilder.
 */
package unnamed;

public final class LogEventEncoder implements Encoder2 {
    /**
     * One shared instance; the class is final and keeps no instance state.
     */
    public static final LogEventEncoder INSTANCE = new LogEventEncoder();

    @Override
    public final void encode(Object obj, Object obj2) {
        InferenceLogEvent logEvent = (InferenceLogEvent) obj;
        EncodingContext encodingContext = (EncodingContext) obj2;
        throw null;
    }

    static {
        EncodedField.Builder builder = EncodedField.builder("inferenceCommonLogEvent");
        OutputSpecBuilder outputSpecBuilder = new OutputSpecBuilder();
        outputSpecBuilder.setBufferFormat(1);
        builder.addAnnotation(outputSpecBuilder.build()).build();
        EncodedField.Builder builder2 = EncodedField.builder("options");
        OutputSpecBuilder outputSpecBuilder2 = new OutputSpecBuilder();
        outputSpecBuilder2.setBufferFormat(2);
        builder2.addAnnotation(outputSpecBuilder2.build()).build();
        EncodedField.Builder builder3 = EncodedField.builder("imageInfo");
        OutputSpecBuilder outputSpecBuilder3 = new OutputSpecBuilder();
        outputSpecBuilder3.setBufferFormat(3);
        builder3.addAnnotation(outputSpecBuilder3.build()).build();
    }
}
