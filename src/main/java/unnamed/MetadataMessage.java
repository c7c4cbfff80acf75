/*
 * Protocol-buffer-lite style message whose default instance is registered when the class loads.
 * Every framework hook goes through dynamicMethod, which maps the method code through
 * MetadataMessageSwitchMap.ORDINALS. Depending on the code, it returns a new message, a builder,
 * the schema info, the default instance or the shared parser.
 */
package unnamed;

public final class MetadataMessage extends ProtoLiteMessage<MetadataMessage, MetadataMessage.Builder> implements ProtoMessageOrBuilder {
    private static final MetadataMessage DEFAULT_INSTANCE;
    private static volatile ProtoParser<MetadataMessage> PARSER;
    private int bitField;
    private int number;
    private String firstValue = "";
    private String secondValue = "";

    static {
        DEFAULT_INSTANCE = new MetadataMessage();
        ProtoLiteMessage.registerDefaultInstance(MetadataMessage.class, DEFAULT_INSTANCE);
    }

    public static MetadataMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(int method, Object arg1, Object arg2) {
        // The code is shifted down by one to index ORDINALS. Any ordinal outside 1 to 7 falls
        // through to UnsupportedOperationException.
        switch (MetadataMessageSwitchMap.ORDINALS[method - 1]) {
            case 1: {
                return new MetadataMessage();
            }
            case 2: {
                return new Builder();
            }
            case 3: {
                Object[] objects = new Object[]{"", "", "", ""};
                return ProtoLiteMessage.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 4: {
                return DEFAULT_INSTANCE;
            }
            case 5: {
                // Double-checked locking: PARSER is volatile and is read again inside the class
                // lock, so two racing threads still end up sharing one parser.
                ProtoParser parser = PARSER;
                if (parser == null) {
                    synchronized (MetadataMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new ProtoLiteMessage.DefaultParser<>(DEFAULT_INSTANCE);
                            PARSER = (ProtoParser) parser;
                        }
                    }
                }
                return parser;
            }
            case 6: {
                return (byte) 1;
            }
            case 7: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }

    public static final class Builder extends ProtoLiteMessage.Builder<MetadataMessage, MetadataMessage.Builder> implements ProtoMessageOrBuilder {
        /**
         * Every builder starts from the shared default instance.
         */
        public Builder() {
            super(MetadataMessage.getDefaultInstance());
        }
    }

}
