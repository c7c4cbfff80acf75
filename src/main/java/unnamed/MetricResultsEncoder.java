/*
 * Shared encoder for MetricResultsRecord. Its static initializer builds field descriptors named
 * numSamples, errorCode and metricResults, carrying output specs with buffer formats 1, 2 and 3
 * respectively.
 */
package unnamed;

public final class MetricResultsEncoder implements Encoder2 {
    public static final MetricResultsEncoder INSTANCE = new MetricResultsEncoder();

    static {
        // Each field gets its own spec builder, so one field's format never carries over to the
        // next.
        FieldSpec.Builder numSamples = FieldSpec.builder("numSamples");
        OutputSpecBuilder numSamplesSpec = new OutputSpecBuilder();
        numSamplesSpec.setBufferFormat(1);
        numSamples.addAnnotation(numSamplesSpec.build()).build();
        FieldSpec.Builder errorCode = FieldSpec.builder("errorCode");
        OutputSpecBuilder errorCodeSpec = new OutputSpecBuilder();
        errorCodeSpec.setBufferFormat(2);
        errorCode.addAnnotation(errorCodeSpec.build()).build();
        FieldSpec.Builder metricResults = FieldSpec.builder("metricResults");
        OutputSpecBuilder metricResultsSpec = new OutputSpecBuilder();
        metricResultsSpec.setBufferFormat(3);
        metricResults.addAnnotation(metricResultsSpec.build()).build();
    }

    @Override
    public final void encode(Object messageObj, Object contextObj) {
        // Both casts throw ClassCastException when the caller passes any other message or context
        // type.
        MetricResultsRecord message = (MetricResultsRecord) messageObj;
        EncodingContext context = (EncodingContext) contextObj;
        throw null;
    }

}
