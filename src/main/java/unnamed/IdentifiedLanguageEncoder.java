/*
 * Holds one shared encoder instance and a field descriptor named identifiedLanguage whose
 * annotation carries tag 1; encode casts its two arguments to LanguageIdentification and
 * EncodingContext.
 */
package unnamed;

public final class IdentifiedLanguageEncoder implements Encoder2 {
    public static final IdentifiedLanguageEncoder INSTANCE = new IdentifiedLanguageEncoder();
    public static final FieldDescriptor DESCRIPTOR;

    static {
        // The descriptor is built once, when the class loads.
        FieldDescriptor.Builder builder = FieldDescriptor.builder("identifiedLanguage");
        FieldBuilder fieldBuilder = new FieldBuilder();
        fieldBuilder.setTag(1);
        DESCRIPTOR = builder.addAnnotation(fieldBuilder.build()).build();
    }

    @Override
    public final void encode(Object value, Object objectEncoderContext) {
        LanguageIdentification identification = (LanguageIdentification) value;
        EncodingContext context = (EncodingContext) objectEncoderContext;
        throw null;
    }
}
