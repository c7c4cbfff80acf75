/*
 * Builds a ProtoMessage starting from its default instance. The setter calls ensureNotBuilt and
 * clears the built flag before writing into the held message, then returns the builder for
 * chaining.
 */
package unnamed;

public final class ProtoMessageBuilder extends AbstractMessageBuilder2
        implements MessageLiteOrBuilder {

    public ProtoMessageBuilder() {
        super(ProtoMessage.getDefaultInstance());
    }

    /**
     * Sets the display name on the message being built.
     */
    public final ProtoMessageBuilder setDisplayName(String value) {
        if (built) {
            ensureNotBuilt();
            built = false;
        }
        ProtoMessage.setDisplayName((ProtoMessage) widget, value);
        return this;
    }

    /**
     * The access tag is not used; like the no-argument constructor, this one starts from the
     * default instance.
     */
    public ProtoMessageBuilder(ProtoAccessTag accessTag) {
        super(ProtoMessage.getDefaultInstance());
    }

}
