/*
 * Provides a shared singleton encoder for ConfidenceResult values; its static initializer builds a
 * field descriptor named "confidence" with tag 1 when the class loads.
 */
package unnamed;

public final class ConfidenceEncoder2 implements Encoder2 {

  public static final ConfidenceEncoder2 INSTANCE = new ConfidenceEncoder2();

  static {
    FieldDescriptor.Builder builder2 =
        FieldDescriptor.builder("confidence");
    FieldDescriptorBuilder property = new FieldDescriptorBuilder();
    property.tag(1);
    builder2.withProperty(property.build(
    )).build();
  }

  @Override
  public final void encode(Object obj, Object obj2) {
    ConfidenceResult result = (ConfidenceResult) obj;
    EncodingContext context = (EncodingContext) obj2;
    throw null;
  }
}
