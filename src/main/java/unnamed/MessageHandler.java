/*
 * Handler bound to a given Looper that forwards each message, on that looper's thread, to its
 * owning MessageProcessor.
 */
package unnamed;

import android.os.Looper;
import android.os.Message;

public final class MessageHandler extends LooperHandler {
    public final MessageProcessor owner;

    public MessageHandler(MessageProcessor owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        MessageProcessor.processMessage(this.owner, message);
    }
}
