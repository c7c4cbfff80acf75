/*
 * Singleton encoder for SegmentationStats values. Its static block sets up descriptors for a
 * sampledSegmentations field with buffer format 1 and an actualCount field with buffer format 2.
 */
package unnamed;

public final class SampledSegmentationsEncoder implements Encoder2 {
    public static final SampledSegmentationsEncoder INSTANCE = new SampledSegmentationsEncoder();

    // The field descriptors are built here but not kept.
    static {
        // Each field follows the same steps: name it, attach an OutputSpecBuilder annotation with
        // its buffer format, then build.
        FieldDescriptor.Builder sampledSegmentations = FieldDescriptor.builder("sampledSegmentations");
        OutputSpecBuilder sampledSegmentationsSpec = new OutputSpecBuilder();
        sampledSegmentationsSpec.setBufferFormat(1);
        sampledSegmentations.addAnnotation(sampledSegmentationsSpec.build()).build();
        FieldDescriptor.Builder actualCount = FieldDescriptor.builder("actualCount");
        OutputSpecBuilder actualCountSpec = new OutputSpecBuilder();
        actualCountSpec.setBufferFormat(2);
        actualCount.addAnnotation(actualCountSpec.build()).build();
    }

    @Override
    public final void encode(Object segmentations, Object context) {
        SegmentationStats stats = (SegmentationStats) segmentations;
        EncodingContext encodingContext = (EncodingContext) context;
        throw null;
    }
}
