package unnamed;

public final class ErrorCodeEncoder4 implements Encoder2 {
    public static final ErrorCodeEncoder4 INSTANCE = new ErrorCodeEncoder4();
    public static final FieldDescriptor ERROR_CODE_FIELD;

    static {
        final FieldDescriptor.Builder builder = FieldDescriptor.builder("errorCode");
        final DescriptorBuilder descriptorBuilder = new DescriptorBuilder();
        // errorCode is tagged 1. Changing the tag changes how encoded errorCode values are
        // identified.
        descriptorBuilder.setTag(1);
        ERROR_CODE_FIELD = builder.addAnnotation(descriptorBuilder.build()).build();
    }

    @Override
    public final void encode(final Object o, final Object o2) {
        throw null;
    }
}
