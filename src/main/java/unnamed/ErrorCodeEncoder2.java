/*
 * Singleton Encoder2 for ErrorReport values written to an EncodingContext. When the class loads,
 * its static block builds a field descriptor named errorCode with a tag of 1.
 */
package unnamed;

public final class ErrorCodeEncoder2 implements Encoder2 {
  public static final ErrorCodeEncoder2 INSTANCE = new ErrorCodeEncoder2();

    @Override
    public final void encode(Object obj, Object obj2) {
        // The casts fix the argument types, so a non-null argument of any other type fails with
        // ClassCastException.
        ErrorReport errorReport = (ErrorReport) obj;
        EncodingContext encodingContext = (EncodingContext) obj2;
        throw null;
    }

    static {
        final FieldDescriptor.Builder errorCodeBuilder;
        final FieldDescriptorBuilder tagBuilder;
        errorCodeBuilder = FieldDescriptor.builder("errorCode");
        tagBuilder = new FieldDescriptorBuilder();
        tagBuilder.setTag(1);
        errorCodeBuilder.addAnnotation(tagBuilder.build()).build();
    }
}
