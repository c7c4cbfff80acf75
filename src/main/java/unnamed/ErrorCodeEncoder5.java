/*
 * Exposes one shared encoder instance. Loading the class builds a field descriptor named
 * "errorCode", carrying a protobuf tag of 1.
 */
package unnamed;

public final class ErrorCodeEncoder5 implements Encoder2 {
  /**
   * Shared instance; the class keeps no per-call state.
   */
  public static final ErrorCodeEncoder5 INSTANCE = new ErrorCodeEncoder5();

  static {
    FieldDescriptor.Builder builder = FieldDescriptor.builder("errorCode");
    ProtobufTagBuilder tagBuilder = new ProtobufTagBuilder();
    tagBuilder.setTag(1);
    builder.withProperty(tagBuilder.build()).build();
  }

  @Override
  public final void encode(Object inputInput, Object inputInput2) {
    ErrorCodeInfo input = (ErrorCodeInfo) inputInput;
    EncodingContext context = (EncodingContext) inputInput2;
    throw null;
  }
}
