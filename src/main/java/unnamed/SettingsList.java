/*
 * A protocol-buffer-style message with one repeated field, zzon, of SettingsEntry values. A shared
 * empty DEFAULT_INSTANCE is registered with ProtoMessage when the class loads, and Builder starts
 * from it. dynamicMethod answers each type-specific request: new instances, builders, field
 * layout, the default instance and a lazily built parser.
 */
package unnamed;

public final class SettingsList extends ProtoMessage<SettingsList, SettingsList.Builder> implements ProtoMessageOrBuilder {
    private ProtoList<SettingsEntry> zzon = ProtoMessage.emptyList();
    private static final SettingsList DEFAULT_INSTANCE = new SettingsList();
    private static volatile ProtoParser<SettingsList> parser;

    public static final class Builder extends ProtoMessage.Builder<SettingsList, Builder> implements ProtoMessageOrBuilder {
        public Builder() {
            super(SettingsList.getDefaultInstance());
        }

        public /* synthetic */ Builder(MessageSwitchMap unused) {
            this();
        }
    }

    public static SettingsList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(int i, Object obj, Object obj2) {
        // Maps i through MessageSwitchMap.methodToInvoke and answers by case: 1 gives a fresh
        // message, 2 a builder, 3 the field layout naming zzon and SettingsEntry, 4 the default
        // instance, 5 the parser, 6 the byte 1 and 7 null; any other value throws
        // UnsupportedOperationException.
        switch (MessageSwitchMap.methodToInvoke[i - 1]) {
            case 1:
                return new SettingsList();
            case 2:
                return new Builder();
            case 3:
                Object[] objArr = new Object[]{"zzon", SettingsEntry.class};
                return ProtoMessage.newMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // Double-checked locking on the volatile field builds a single shared parser on
                // first request.
                ProtoParser<SettingsList> instance = parser;
                if (instance == null) {
                    synchronized (SettingsList.class) {
                        instance = parser;
                        if (instance == null) {
                            instance = new ProtoMessage.DefaultParser<>(DEFAULT_INSTANCE);
                            parser = instance;
                        }
                    }
                }
                return instance;
            case 6:
                return Byte.valueOf((byte) 1);
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        ProtoMessage.registerDefaultInstance(SettingsList.class, DEFAULT_INSTANCE);
    }
}
