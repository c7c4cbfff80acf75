/*
 * Singleton ObjectEncoder for LogEvent values; its static initializer builds descriptors for three
 * named fields, giving each an OutputSpecBuilder buffer format of 1, 2 or 3 in declaration order.
 */
package unnamed;

public final class CommonLogEventEncoder implements ObjectEncoder {
    public static final CommonLogEventEncoder INSTANCE = new CommonLogEventEncoder();

    static {
        OutputSpecBuilder b = new OutputSpecBuilder();
        b.setBufferFormat(1);
        FieldDescriptor.builder("inferenceCommonLogEvent").withProperty(b.build()).build();
        OutputSpecBuilder c = new OutputSpecBuilder();
        c.setBufferFormat(2);
        FieldDescriptor.builder("options").withProperty(c.build()).build();
        OutputSpecBuilder d = new OutputSpecBuilder();
        d.setBufferFormat(3);
        FieldDescriptor.builder("imageInfo").withProperty(d.build()).build();
    }

    @Override
    public final void encode(Object object, Object object2) {
        // The untyped arguments must be a LogEvent and an ObjectEncoderContext; anything else
        // fails these casts with ClassCastException.
        LogEvent logEvent = (LogEvent) object;
        ObjectEncoderContext encodingContext = (ObjectEncoderContext) object2;
        throw null;
    }
}
