/*
 * Message class with one default instance, created and registered with GeneratedMessageBase when
 * the class loads. dynamicMethod answers numbered requests by switching on method minus 1.
 */
package unnamed;

public final class ProtoMessage extends
        GeneratedMessageBase implements
        MessageLiteOrBuilder {
    public static ProtoMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private ProtoRepeatedField items;
    private String firstString_ = "";
    private String secondString_ = "";

    @Override
    public final Object dynamicMethod(int method, Object arg1, Object arg2) {
        // Request 1 returns byte 1, 2 returns null, 3 returns message info built with empty
        // strings, 4 a new message, 5 a new builder, 6 the default instance, and any other number
        // null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 1:
                arg1 = null;
                return arg1;
            case 2:
                return GeneratedMessageBase.newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", ""});
            case 3:
                return new ProtoMessage();
            case 4:
                return new ProtoMessageBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    /**
     * Static initializers run in text order, so DEFAULT_INSTANCE is already set when the static
     * block below registers it.
     */
    private static final ProtoMessage DEFAULT_INSTANCE = new ProtoMessage();

    static {
        GeneratedMessageBase.registerDefaultInstance(ProtoMessage.class, DEFAULT_INSTANCE);
    }

    private int bitField;
}
