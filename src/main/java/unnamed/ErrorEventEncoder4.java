/*
 * Encodes ErrorEvent objects through one shared instance, with three field descriptors built once
 * in a static initializer. Each descriptor pairs a field name with a tag annotation: options
 * carries tag 1, eventType tag 2 and errorCode tag 3. encode casts its two arguments to the event
 * and the encoding context.
 */
package unnamed;

public final class ErrorEventEncoder4 implements Encoder2 {

    public static final ErrorEventEncoder4 INSTANCE = new ErrorEventEncoder4();

    public static final EncoderField OPTIONS_DESCRIPTOR;
    public static final EncoderField EVENT_TYPE_DESCRIPTOR;
    public static final EncoderField ERROR_CODE_DESCRIPTOR;

    static {
        // Each descriptor follows the same steps: a named builder, a TagBuilder set to a number,
        // and the built tag added as an annotation before build.
        EncoderField.Builder optionsBuilder = EncoderField.builder("options");
        TagBuilder optionsTag = new TagBuilder();
        optionsTag.tag(1);
        OPTIONS_DESCRIPTOR = optionsBuilder.addAnnotation(optionsTag.build()).build();
        EncoderField.Builder eventTypeBuilder = EncoderField.builder("eventType");
        TagBuilder eventTypeTag = new TagBuilder();
        eventTypeTag.tag(2);
        EVENT_TYPE_DESCRIPTOR = eventTypeBuilder.addAnnotation(eventTypeTag.build()).build();
        EncoderField.Builder errorCodeBuilder = EncoderField.builder("errorCode");
        TagBuilder errorCodeTag = new TagBuilder();
        errorCodeTag.tag(3);
        ERROR_CODE_DESCRIPTOR = errorCodeBuilder.addAnnotation(errorCodeTag.build()).build();
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        ErrorEvent event = (ErrorEvent) obj;
        EncodingContext encodingContext = (EncodingContext) obj2;
        throw null;
    }
}
