/*
 * Declares the three tagged fields of an inference event for an encoder shared through INSTANCE:
 * the common log event as tag 1, options as tag 2 and image info as tag 3.
 */
package unnamed;

public final class InferenceEventEncoder implements Encoder2 {
  public static final InferenceEventEncoder INSTANCE = new InferenceEventEncoder();
  public static final FieldSpec INFERENCE_COMMON_LOG_EVENT_DESCRIPTOR;
  public static final FieldSpec OPTIONS_DESCRIPTOR;
  public static final FieldSpec IMAGE_INFO_DESCRIPTOR;

  static {
    // Each descriptor pairs a field name with an annotation built from a FieldBuilder whose tag is
    // set first, giving the fields tags 1 to 3 in declaration order.
    FieldSpec.Builder inferenceCommonLogEventBuilder = FieldSpec.builder("inferenceCommonLogEvent");
    FieldBuilder inferenceCommonLogEventTag = new FieldBuilder();
    inferenceCommonLogEventTag.tag(1);
    INFERENCE_COMMON_LOG_EVENT_DESCRIPTOR = inferenceCommonLogEventBuilder.withAnnotation(inferenceCommonLogEventTag.build()).build();
    FieldSpec.Builder optionsBuilder = FieldSpec.builder("options");
    FieldBuilder optionsTag = new FieldBuilder();
    optionsTag.tag(2);
    OPTIONS_DESCRIPTOR = optionsBuilder.withAnnotation(optionsTag.build()).build();
    FieldSpec.Builder imageInfoBuilder = FieldSpec.builder("imageInfo");
    FieldBuilder imageInfoTag = new FieldBuilder();
    imageInfoTag.tag(3);
    IMAGE_INFO_DESCRIPTOR = imageInfoBuilder.withAnnotation(imageInfoTag.build()).build();
  }

  @Override
  public final void encode(Object event, Object context) {
    InferenceEvent inferenceEvent = (InferenceEvent) event;
    EncodingContext dataEncoderContext = (EncodingContext) context;
    throw null;
  }
}
