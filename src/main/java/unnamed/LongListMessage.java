/*
 * Lite protobuf-style message holding one optional int and a repeated list of longs. A single
 * default instance is registered with the base class when the class loads, and builders come from
 * it. Static setters change a message directly, with bitField0 recording whether the int was set.
 */
package unnamed;

import java.util.List;

public final class LongListMessage extends GeneratedMessageBase implements LiteMessageView {
    private static final LongListMessage DEFAULT_INSTANCE;
    private int bitField0;
    private int value;
    private PrimitiveLongList values = GeneratedMessageBase.emptyLongList();

    static {
        LongListMessage longListMessage = new LongListMessage();
        DEFAULT_INSTANCE = longListMessage;
        GeneratedMessageBase.registerDefaultInstance(LongListMessage.class, longListMessage);
    }

    public static LongListMessageBuilder newBuilder() {
        return (LongListMessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static void setValue(LongListMessage message, int value) {
        // Bit 0 of bitField0 marks the int as present, which hasValue reads; the stored value
        // alone does not show whether it was set.
        message.bitField0 |= 1;
        message.value = value;
    }

    // Dispatches the generated-message operations by their index.
    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Method 1 returns 1, method 3 the message info, method 4 a new message, method 5 a new
        // builder, method 6 the default instance, and every other number null.
        int index = method - 1;
        if (index != 0) {
            if (index != 2) {
                if (index != 3) {
                    if (index != 4) {
                        if (index != 5) {
                            return null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new LongListMessageBuilder(null);
                }
                return new LongListMessage();
            }
            return GeneratedMessageBase.newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
        }
        return (byte) 1;
    }

    public final int getValue() {
        return this.value;
    }

    public final int getValuesCount() {
        return this.values.size();
    }

    public final long getValueAt(int index) {
        return this.values.getLong(index);
    }

    public final List getValuesList() {
        return this.values;
    }

    public final boolean hasValue() {
        return (this.bitField0 & 1) != 0;
    }

    public static void addAllValues(LongListMessage message, Iterable iterable) {
        PrimitiveLongList currentValues = message.values;
        // Copy on write: an unmodifiable list, such as the shared empty one, is replaced by a
        // mutable copy before anything is added.
        if (!currentValues.isModifiable()) {
            message.values = GeneratedMessageBase.mutableCopy(currentValues);
        }
        MessageSupport.addAll(iterable, message.values);
    }

    public static LongListMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
