/*
 * Supplies schema info for message classes that extend ProtoMessage, through a shared singleton.
 * getAdapter checks the class, takes its default instance and asks it for its message info by
 * calling dynamicMethod with 3.
 */
package unnamed;

public final class MessageInfoFactory implements ClassAdapterProvider 
{
    public static final MessageInfoFactory instance = new MessageInfoFactory();

    public static MessageInfoFactory getInstance()
    {
        return instance;
    }

    @Override
    public final boolean isSupported(Class messageType) 
    {
        return ProtoMessage.class.isAssignableFrom(messageType);
    }

    @Override
    public final MessageSchemaInfo getAdapter(Class messageType) 
    {
        if (!ProtoMessage.class.isAssignableFrom(messageType)) 
        {
            throw new IllegalArgumentException("Unsupported message type: " + messageType.getName());
        }

        // Any failure, including a result that isn't a MessageSchemaInfo, is rethrown as a
        // RuntimeException that names the class.
        try
        {
            Class<? extends ProtoMessage> asSubclass = messageType.asSubclass(ProtoMessage.class);
            final Object messageInfo = ProtoMessage.defaultInstanceOf(asSubclass).dynamicMethod(3, null, null);
            return (MessageSchemaInfo) messageInfo;
        }
        catch (Exception e)
        {
            throw new RuntimeException("Unable to get message info for " + messageType.getName(), e);
        }
    }
}
