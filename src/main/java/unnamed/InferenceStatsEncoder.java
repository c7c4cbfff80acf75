/*
 * Shared encoder for InferenceStats values. Its static initializer describes three protobuf
 * fields: logEventKey with tag 1, eventCount with tag 2 and inferenceDurationStats with tag 3.
 */
package unnamed;

public final class InferenceStatsEncoder implements Encoder2 {

  /**
   * One shared instance serves every caller.
   */
  public static final InferenceStatsEncoder INSTANCE = new InferenceStatsEncoder();

  // Field descriptors are built here; the built values are not kept.
  static {
    FieldDescriptor.Builder logEventKeyBuilder = FieldDescriptor.builder("logEventKey");
    ProtoBufId logEventKeyId = new ProtoBufId();
    logEventKeyId.tag(1);
    logEventKeyBuilder.addAnnotation(logEventKeyId.build()).build();
    FieldDescriptor.Builder eventCountBuilder = FieldDescriptor.builder("eventCount");
    ProtoBufId eventCountId = new ProtoBufId();
    eventCountId.tag(2);
    eventCountBuilder.addAnnotation(eventCountId.build()).build();
    FieldDescriptor.Builder inferenceDurationStatsBuilder = FieldDescriptor.builder("inferenceDurationStats");
    ProtoBufId inferenceDurationStatsId = new ProtoBufId();
    inferenceDurationStatsId.tag(3);
    inferenceDurationStatsBuilder.addAnnotation(inferenceDurationStatsId.build()).build();
  }

  @Override
  public final void encode(Object input, Object context) {
    // Casting the arguments throws ClassCastException when they are not InferenceStats and
    // EncodingContext.
    InferenceStats inferenceStats = (InferenceStats)input;
    EncodingContext encoderContext = (EncodingContext)context;
    throw null;
  }
}
