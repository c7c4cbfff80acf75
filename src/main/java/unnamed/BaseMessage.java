/*
 * Fixes five LiteMessage methods (clone, mergeFrom, getDefaultInstanceForType, getParserForType,
 * newBuilderForType) as final, so no subclass can override them.
 */
package unnamed;

public abstract class BaseMessage implements LiteMessage {

    @Override
    public final Object clone() {
        throw null;
    }

    @Override
    public final void mergeFrom(MessageInput input) {
        throw null;
    }

    @Override
    public final MessageData getDefaultInstanceForType() {
        throw null;
    }

    @Override
    public final MessageParser getParserForType() {
        throw null;
    }

    @Override
    public final LiteMessage newBuilderForType() {
        throw null;
    }
}
