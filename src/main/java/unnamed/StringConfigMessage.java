/*
 * Message type holding a title string, a boolean flag, a bit field and a list of
 * ConfigEntryMessage entries. Its default instance is created and registered with
 * GeneratedMessageBase when the class loads. The base class drives it through dynamicMethod, which
 * returns a per-operation object for a 1-based code.
 */
package unnamed;

public final class StringConfigMessage extends GeneratedMessageBase implements MessageView {
    private static final StringConfigMessage DEFAULT_INSTANCE;
    private int bitField;

    public final String getTitle() {
        return this.title;
    }

    private boolean active;
    private MessageList entries =
            GeneratedMessageBase.emptyList();
    private String title;

    public StringConfigMessage() {
        // The title starts empty rather than null, so getTitle on a fresh instance returns "".
        this.title = "";
    }

    public static StringConfigMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        StringConfigMessage regInstance = new StringConfigMessage();
        DEFAULT_INSTANCE = regInstance;
        GeneratedMessageBase.registerDefaultInstance(StringConfigMessage.class, regInstance);
    }

    @Override
    public final Object dynamicMethod(int groundControlA, Object imakeUpAround, Object imadeUpOut) {
        // Codes are 1-based: code 1 gives the byte 1, 3 the message info, 4 a fresh instance, 5 a
        // builder and 6 the shared default; codes 2 and any others give null.
        switch (groundControlA - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] here = {"", "", "", ConfigEntryMessage.class, ""};
                return GeneratedMessageBase.newMessageInfo(DEFAULT_INSTANCE,
                        "", here);
            case 3:
                return new StringConfigMessage();
            case 4:
                return new StringConfigMessageBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
