/*
 * Holds one shared encoder instance and a field descriptor for an isFaceMeshEnabled property. The
 * static initializer builds the descriptor once, with tag 1.
 */
package unnamed;

public final class FaceMeshEncoder implements Encoder {
  public static final FaceMeshEncoder INSTANCE = new FaceMeshEncoder();
  public static final FieldDescriptor DESCRIPTOR;

  static {
    FieldDescriptor.Builder builder = FieldDescriptor.builder("isFaceMeshEnabled");
    FieldBuilder annotation = new FieldBuilder();
    annotation.setTag(1);
    DESCRIPTOR = builder.addProperty(annotation.build()).build();
  }

  @Override
  public final void encode(Object value, Object context) {
    FaceMeshOptions options = (FaceMeshOptions) value;
    EncodingContext encodingContext = (EncodingContext) context;
    throw null;
  }
}
