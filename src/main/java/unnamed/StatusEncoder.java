/*
 * A singleton encoder for StatusEvent values, with two field descriptors built once in the static
 * initializer: options tagged 1 and errorCode tagged 2.
 */
package unnamed;

public final class StatusEncoder implements mn5
{
    public static final StatusEncoder INSTANCE = new StatusEncoder();
    public static final gm2 optionsDescriptor;
    public static final gm2 errorCodeDescriptor;

    static {
        // Each descriptor pairs a field name with a FieldBuilder whose tag is set before build, so
        // the two fields keep the distinct numbers 1 and 2.
        final gm2.b builder = gm2.a("options");
        final FieldBuilder fieldBuilderWithTag = new FieldBuilder();
        fieldBuilderWithTag.setTag(1);
        optionsDescriptor = builder.b(fieldBuilderWithTag.build()).a();
        final gm2.b builder2 = gm2.a("errorCode");
        final FieldBuilder fieldBuilderWithTag2 = new FieldBuilder();
        fieldBuilderWithTag2.setTag(2);
        errorCodeDescriptor = builder2.b(fieldBuilderWithTag2.build()).a();
    }

    @Override
    public final void encode(Object o, Object o2) {
        // Arguments that are not a StatusEvent and an EncoderContext fail here with
        // ClassCastException before the throw is reached.
        final StatusEvent event = (StatusEvent)o;
        EncoderContext encoderContext = (EncoderContext)o2;
        // Always fails with a NullPointerException
        throw null;
    }
}
