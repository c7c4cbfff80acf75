/*
 * Encoder2 singleton for SceneMetrics values; encode casts its two arguments to SceneMetrics and
 * EncodingContext, and a static block prepares field descriptors.
 */
package unnamed;

public final class SceneMetricsEncoder implements Encoder2 {
  public static final SceneMetricsEncoder INSTANCE = new SceneMetricsEncoder();

  // The descriptors are built but not kept.
  static {
    // Each field name gets its own OutputSpecBuilder, with setBufferFormat given 1 for latencyMs
    // and 2 for logSceneBrightness, in declaration order.
    FieldDescriptor.Builder latencyMsBuilder = FieldDescriptor.builder("latencyMs");
    OutputSpecBuilder latencyMsSpec = new OutputSpecBuilder();
    latencyMsSpec.setBufferFormat(1);
    latencyMsBuilder.withProperty(latencyMsSpec.build()).build();
    FieldDescriptor.Builder logSceneBrightnessBuilder = FieldDescriptor.builder("logSceneBrightness");
    OutputSpecBuilder logSceneBrightnessSpec = new OutputSpecBuilder();
    logSceneBrightnessSpec.setBufferFormat(2);
    logSceneBrightnessBuilder.withProperty(logSceneBrightnessSpec.build()).build();
  }

  @Override
  public final void encode(Object obj, Object obj2) {
    SceneMetrics metrics = (SceneMetrics) obj;

    EncodingContext context = (EncodingContext) obj2;
    throw null;
  }
}
