/*
 * Defines a singleton encoder for BenchmarkEvent whose static block describes three fields, name,
 * stages and runMiniBenchmark, with proto tags 1, 2 and 3. encode casts its arguments to
 * BenchmarkEvent and EncodingContext, so any other argument type fails with ClassCastException.
 */
package unnamed;

public final class BenchmarkEventEncoder implements Encoder2 {
  public static final BenchmarkEventEncoder INSTANCE = new BenchmarkEventEncoder();

  static {
    // Each field descriptor is built from its name plus a ProtoTagBuilder property carrying its
    // tag number.
    EncoderField.Builder nameField = EncoderField.builder("name");
    ProtoTagBuilder nameTag = new ProtoTagBuilder();
    nameTag.setTag(1);
    nameField.withProperty(nameTag.build()).build();
    EncoderField.Builder stagesField = EncoderField.builder("stages");
    ProtoTagBuilder stagesTag = new ProtoTagBuilder();
    stagesTag.setTag(2);
    stagesField.withProperty(stagesTag.build()).build();
    EncoderField.Builder runMiniBenchmarkField = EncoderField.builder("runMiniBenchmark");
    ProtoTagBuilder runMiniBenchmarkTag = new ProtoTagBuilder();
    runMiniBenchmarkTag.setTag(3);
    runMiniBenchmarkField.withProperty(runMiniBenchmarkTag.build()).build();
  }

  @Override
  public final void encode(Object object, Object context) {
    BenchmarkEvent event = (BenchmarkEvent) object;
    EncodingContext encodingContext = (EncodingContext) context;
    throw null;
  }
}
