/*
 * Builder for Event messages that starts from the default instance. Each setter copies the
 * instance first if it has already been built, so a message that was handed out is not changed by
 * later setter calls.
 */
package unnamed;

public final class EventBuilder extends AbstractMessageBuilder2 implements MessageLiteOrBuilder {
    public EventBuilder() {
        super(Event.getDefaultInstance());
    }

    public final EventBuilder setTimestamp(long timestamp) {
        // The isBuilt flag is cleared after the copy, so further setters write to the new copy
        // without copying it again.
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        Event.setTimestamp((Event) instance, timestamp);
        return this;
    }

    public final EventBuilder setName(String name) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        Event.setName((Event) instance, name);
        return this;
    }
}
