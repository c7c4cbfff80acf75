/*
 * Shared ObjectEncoder, reached through INSTANCE. Its static block builds two field descriptors:
 * "language" with tag 1 and "inferenceCommonLogEvent" with tag 2. encode casts the value to
 * InferenceLogEvent and the context to EncoderContext.
 */
package unnamed;

public final class InferenceLogEncoder implements ObjectEncoder {

    public static final InferenceLogEncoder INSTANCE = new InferenceLogEncoder();

    static {
        FieldDescriptor.Builder languageField = FieldDescriptor.builder("language");
        LogEventBuilder languageTag = new LogEventBuilder();
        languageTag.tag(1);
        languageField.withProperty(languageTag.build()).build();
        FieldDescriptor.Builder eventField = FieldDescriptor.builder("inferenceCommonLogEvent");
        LogEventBuilder eventTag = new LogEventBuilder();
        eventTag.tag(2);
        eventField.withProperty(eventTag.build()).build();
    }

    @Override
    public final void encode(Object value, Object context) {
        // A value that is not an InferenceLogEvent fails here with ClassCastException.
        InferenceLogEvent event = (InferenceLogEvent) value;
        EncoderContext encoderContext = (EncoderContext) context;

        throw null;
    }
}
