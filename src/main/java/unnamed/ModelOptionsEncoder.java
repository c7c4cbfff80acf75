/*
 * Encoder for LabelerOptions values. It declares three field descriptors, maxLabels,
 * confidenceThreshold and customLocalModelOptions, tagged with protobuf numbers 1, 2 and 3 in that
 * order, and exposes one shared INSTANCE.
 */
package unnamed;

public final class ModelOptionsEncoder implements ValueEncoder {
  public static final ModelOptionsEncoder INSTANCE = new ModelOptionsEncoder();
  public static final FieldDescriptor MAX_LABELS;
  public static final FieldDescriptor CONFIDENCE_THRESHOLD;
  public static final FieldDescriptor CUSTOM_LOCAL_MODEL_OPTIONS;

  static {
    // Each descriptor pairs a field name with a separately built protobuf tag. Tags must stay
    // unique and fixed, since they identify fields in the encoded output.
    FieldDescriptor.Builder maxLabelsBuilder = FieldDescriptor.builder("maxLabels");
    ProtobufTagBuilder maxLabelsTag = new ProtobufTagBuilder();
    maxLabelsTag.setTag(1);
    MAX_LABELS = maxLabelsBuilder.withProperty(maxLabelsTag.build()).build();
    FieldDescriptor.Builder confidenceThresholdBuilder = FieldDescriptor.builder("confidenceThreshold");
    ProtobufTagBuilder confidenceThresholdTag = new ProtobufTagBuilder();
    confidenceThresholdTag.setTag(2);
    CONFIDENCE_THRESHOLD = confidenceThresholdBuilder.withProperty(confidenceThresholdTag.build()).build();
    FieldDescriptor.Builder customLocalModelOptionsBuilder = FieldDescriptor.builder("customLocalModelOptions");
    ProtobufTagBuilder customLocalModelOptionsTag = new ProtobufTagBuilder();
    customLocalModelOptionsTag.setTag(3);
    CUSTOM_LOCAL_MODEL_OPTIONS = customLocalModelOptionsBuilder.withProperty(customLocalModelOptionsTag.build()).build();
  }

  @Override
  public final void encode(Object value, Object encodingContext) {
    LabelerOptions options = (LabelerOptions) value;
    EncodingContext context = (EncodingContext) encodingContext;
    throw null;
  }
}
