/*
 * Supplies the merge entry points of a message builder by forwarding them to three abstract merge
 * methods that subclasses implement; a whole byte array is forwarded as offset 0 with its full
 * length.
 */
package unnamed;

public abstract class AbstractMessageBuilder<MessageType extends hqb<MessageType, BuilderType>,
						    BuilderType extends AbstractMessageBuilder<MessageType, BuilderType>>
        implements ccc {

    @Override
    public final ccc A0(icc messageLite) {
        // Merges only instances of the class of the message returned by e(); any other type throws
        // IllegalArgumentException.
        if (e().getClass().isInstance(messageLite)) {
            return mergeFromMessage((hqb) messageLite);
        }
        throw new IllegalArgumentException(
                "mergeFrom(MessageLite) can only merge messages of the same type.");
    }

    @Override
    public final ccc s0(final byte[] data) {
        return mergeFromBytes(data, 0, data.length);
    }

    @Override
    public final ccc E(final byte[] data, final pyb extensionRegistry) {
        return mergeFromBytesWithRegistry(data, 0, data.length, extensionRegistry);
    }

    public abstract AbstractMessageBuilder mergeFromMessage(hqb messageType);

    public abstract AbstractMessageBuilder mergeFromBytes(byte[] data, int off, int len);

    public abstract AbstractMessageBuilder mergeFromBytesWithRegistry(
            final byte[] data, final int off, final int len, final pyb extensionRegistry);
}
