/*
 * When run, links the stored request and the task completion source through a result callback and
 * asks the client's service for a phone hint.
 */
package unnamed;

import com.google.android.gms.common.api.internal.RemoteCall;

public final class RemoteCallAdapter implements RemoteCall{
    public final RemoteRequest request;

    public RemoteCallAdapter(RemoteRequest request){
        this.request = request;
    }

    @Override
    public final void accept(Object apiClient, Object taskSource) {
        // Both casts require a RemoteApiClient and a TaskCompletionSource; other types throw
        // ClassCastException.
        ConnectionClient connectionClient = (RemoteApiClient) apiClient;
        TaskCompletionSource completionSource = (TaskCompletionSource) taskSource;
        RemoteResultCallback callback = new RemoteResultCallback(this.request, completionSource);
        RemoteService client  = (RemoteService) connectionClient.getService();
        client.requestPhoneHint(callback);
    }
}
