/*
 * Builds an EntryListMessage that starts from its default instance. addEntry builds the given
 * EntryBuilder and appends the result. getEntry reads from the current instance.
 */
package unnamed;

public final class MessageBuilder extends LiteBuilderBase implements LiteMessageAccessor {
    public MessageBuilder() {
        super(EntryListMessage.getDefaultInstance());
    }

    public MessageBuilder(BuilderMarker marker) {
        super(EntryListMessage.getDefaultInstance());
    }

    public final MessageBuilder addEntry(EntryBuilder entryBuilder) {
        // Once the message has been built, copyOnWrite runs before the next mutation and the flag
        // is reset, so later adds only copy again after a new build.
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        EntryListMessage.addEntry((EntryListMessage) instance, (EntryMessage) entryBuilder.build());
        return this;
    }

    public final EntryMessage getEntry(int i) {
        return ((EntryListMessage) instance).getEntry(i);
    }
}
