/*
 * Encoder entry for ArrayType: a static block builds field descriptors for "type" and "dims"
 * carrying buffer formats 1 and 2, and encode casts its arguments to ArrayType and
 * EncodingContext.
 */
package unnamed;

public final class ArrayTypeEncoder implements Encoder2 {
  public static final ArrayTypeEncoder INSTANCE = new ArrayTypeEncoder();

  static {
    FieldDescriptor.Builder type = FieldDescriptor.builder("type");
    OutputSpecBuilder typeSpec = new OutputSpecBuilder();
    typeSpec.setBufferFormat(1);
    type.addAnnotation(typeSpec.build()).build();

    FieldDescriptor.Builder dims = FieldDescriptor.builder("dims");
    OutputSpecBuilder dimsSpec = new OutputSpecBuilder();
    dimsSpec.setBufferFormat(2);
    dims.addAnnotation(dimsSpec.build()).build();
  }

  @Override
  public final void encode(Object obj, Object ctx) {
    // Arguments of any other type raise ClassCastException.
    ArrayType field = (ArrayType) obj;
    EncodingContext encodingContext = (EncodingContext) ctx;
    throw null;
  }
}
