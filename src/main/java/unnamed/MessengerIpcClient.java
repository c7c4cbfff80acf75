/*
 * Process-wide client that wraps each outgoing IPC message in a request with a fresh id and hands
 * it to the current IpcConnection, returning the task that the request completes. When the current
 * connection refuses a request, a new connection replaces it and takes that request. getInstance
 * creates the single client lazily, after IpcSetup.prepare, with a one-thread scheduled executor;
 * the executor and context are exposed through the static accessors.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class MessengerIpcClient {
    public final ScheduledExecutorService executor;
    public final Context context;
    public IpcConnection queue;
    public int nextRequestId;

    public static MessengerIpcClient instance;

    public MessengerIpcClient(Context context, ScheduledExecutorService executor) {
        this.queue = new IpcConnection(this, null);
        this.nextRequestId = 1;
        this.executor = executor;
        // Keeping the application context avoids holding a shorter-lived context in a long-lived
        // client.
        this.context = context.getApplicationContext();
    }

    public final PendingTask sendMessage(final int what, final Bundle obj) {
        return this.enqueue(new AckResponseRequest(this.nextId(), what, obj));
    }

    public final PendingTask sendOneWay(final int what, final Bundle obj) {
        return this.enqueue(new OneWayRequest(this.nextId(), what, obj));
    }

    /**
     * Synchronized so concurrent senders never receive the same id; ids start at 1.
     */
    public final synchronized int nextId() {
        return this.nextRequestId++;
    }

    public final synchronized PendingTask enqueue(final IpcRequest request) {
        if (Log.isLoggable("MessengerIpcClient", 3)) {
            Log.d("MessengerIpcClient", "Queueing " + request.toString());
        }
        if (!this.queue.offer(request)) {
            (this.queue = new IpcConnection(this, null)).offer(request);
        }
        return request.completion.getTask();
    }

    public static ScheduledExecutorService getExecutor(final MessengerIpcClient client) {
        return client.executor;
    }

    public static Context getContext(final MessengerIpcClient client) {
        return client.context;
    }

    public static synchronized MessengerIpcClient getInstance(final Context context) {
        if (MessengerIpcClient.instance == null) {
            IpcSetup.prepare();
            MessengerIpcClient.instance = new MessengerIpcClient(context, Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1, new NamedThreadFactory("MessengerIpcClient"))));
        }
        return MessengerIpcClient.instance;
    }
}
