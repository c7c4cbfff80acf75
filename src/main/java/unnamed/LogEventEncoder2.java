/*
 * Encoder for image log events. It defines three field descriptors, errorCode, imageInfo and
 * isColdCall, with tags 1, 2 and 3. A static initializer builds each descriptor once from the
 * field name and a tag annotation, and these descriptors are the keys used for the event's fields.
 */
package unnamed;

/**
 * Encoder for {@link ImageLogEvent}.
 */
public final class LogEventEncoder2 implements Encoder2 {

  public static final LogEventEncoder2 INSTANCE = new LogEventEncoder2();

  public static final FieldDescriptor ERROR_CODE_KEY;

  public static final FieldDescriptor IMAGE_INFO_KEY;

  public static final FieldDescriptor IS_COLD_CALL_KEY;

  static {
    // Each descriptor is built the same way: the field name plus an annotation carrying its tag.
    // The tags 1, 2 and 3 tell the fields apart, so each must stay unique.
    FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
    FieldBuilder errorCodeField = new FieldBuilder();
    errorCodeField.setTag(1);
    ERROR_CODE_KEY = errorCodeBuilder.addAnnotation(errorCodeField.build()).build();

    FieldDescriptor.Builder imageInfoBuilder = FieldDescriptor.builder("imageInfo");
    FieldBuilder imageInfoField = new FieldBuilder();
    imageInfoField.setTag(2);
    IMAGE_INFO_KEY = imageInfoBuilder.addAnnotation(imageInfoField.build()).build();

    FieldDescriptor.Builder isColdCallBuilder = FieldDescriptor.builder("isColdCall");
    FieldBuilder isColdCallField = new FieldBuilder();
    isColdCallField.setTag(3);
    IS_COLD_CALL_KEY = isColdCallBuilder.addAnnotation(isColdCallField.build()).build();
  }

  @Override
  public final void encode(Object o, Object ctx) {
    // The casts throw ClassCastException if the caller passes any other event or context type.
    ImageLogEvent event = (ImageLogEvent) o;
    EncodingContext context = (EncodingContext) ctx;
    throw null;
  }
}
