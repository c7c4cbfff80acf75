/*
 * Handles a listener call's result. It stores a non-null result in the shared AtomicReference,
 * completes the task from the status, and unregisters the listener when the status is a failure or
 * the result asks to unregister.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.ListenerHolders;
import com.google.android.gms.common.api.internal.TaskUtil;

import java.util.concurrent.atomic.AtomicReference;

public final class UnregisteringResultCallback extends ListenerCallback {

    public final ListenerClient listenerClient;
    public final ListenerType listener;
    public final AtomicReference resultRef;
    public final TaskCompletionSource completionSource;

    public UnregisteringResultCallback(ListenerClient listenerClient, AtomicReference resultRef, TaskCompletionSource completionSource, ListenerType listener) {
        this.listenerClient = listenerClient;
        this.resultRef = resultRef;
        this.completionSource = completionSource;
        this.listener = listener;
    }

    @Override
    public final void onResult(Status status, StatusResult result) {
        if (result != null) {
            resultRef.set(result);
        }

        // The task is completed before any unregistering, with a null result value, so waiters get
        // the outcome from the status alone.
        TaskUtil.trySetResultOrApiException(status, null, completionSource);

        // A failed status always unregisters, even when the result is null; a success unregisters
        // only when shouldUnregister returns true.
        if (!status.isSuccess() || (result != null && result.shouldUnregister())) {
            ListenerClient client = listenerClient;
            // The key is built from the listener object and the simple name of ListenerType.
            ListenerHolder.ListenerKey listenerKey = ListenerHolders.createListenerKey(listener, ListenerType.class.getSimpleName());

            client.doUnregisterEventListener(listenerKey, 27306);
        }
    }
}
