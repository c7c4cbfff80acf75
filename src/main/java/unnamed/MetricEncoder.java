/*
 * Encoder published through the shared INSTANCE. Its static block builds two field specs, named
 * metric and result, and annotates them with OutputSpecBuilder specs that set buffer formats 1 and
 * 2.
 */
package unnamed;

public final class MetricEncoder implements Encoder2 {

    public static final MetricEncoder INSTANCE = new MetricEncoder();

    @Override
    public final void encode(Object obj, Object obj2) {
        MetricEvent event = (MetricEvent) obj;
        EncodingContext encodingContext = (EncodingContext) obj2;
        throw null;
    }

    static {
        FieldSpec.Builder builderA = FieldSpec.builder("metric");
        OutputSpecBuilder builder = new OutputSpecBuilder();
        builder.setBufferFormat(1);
        builderA.addAnnotation(builder.build()).build();
        FieldSpec.Builder builderA2 = FieldSpec.builder("result");
        OutputSpecBuilder builder2 = new OutputSpecBuilder();
        builder2.setBufferFormat(2);
        builderA2.addAnnotation(builder2.build()).build();
    }
}
