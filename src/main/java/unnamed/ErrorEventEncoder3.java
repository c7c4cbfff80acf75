/*
 * Encoder2 for error events whose static block builds descriptors for source, tagged 1, and
 * errorCode, tagged 2, with ErrorTagBuilder; encode first casts its arguments to ErrorEvent and
 * EncodingContext, so a wrong type raises ClassCastException.
 */
package unnamed;

public final class ErrorEventEncoder3 implements Encoder2 {
    public static final ErrorEventEncoder3 INSTANCE = new ErrorEventEncoder3();

    static {
        FieldDescriptor.Builder sourceBuilder = FieldDescriptor.builder("source");
        ErrorTagBuilder sourceTag = new ErrorTagBuilder();
        sourceTag.tag(1);
        sourceBuilder.withProperty(sourceTag.build()).build();
        FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
        ErrorTagBuilder errorCodeTag = new ErrorTagBuilder();
        errorCodeTag.tag(2);
        errorCodeBuilder.withProperty(errorCodeTag.build()).build();
    }

    @Override
    public final void encode(Object errorEvent, Object context) {
        ErrorEvent errorEvent2 = (ErrorEvent) errorEvent;
        EncodingContext errorEventContext = (EncodingContext) context;
        // Encoding is not supported; always fails.
        throw null;
    }
}
