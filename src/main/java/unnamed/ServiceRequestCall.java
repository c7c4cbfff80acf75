/*
 * Remote call that takes a connected client and a task completer. It wraps the stored params and
 * the completer in a ServiceCallback and starts the SMS retriever on the client's service with
 * that callback.
 */
package unnamed;

import com.google.android.gms.common.api.internal.RemoteCall;

public final class ServiceRequestCall implements RemoteCall {
    public final RequestParams params;

    public ServiceRequestCall(RequestParams params) {
        this.params = params;
    }

    @Override
    public final void accept(Object rawClient, Object taskCompletionSource) {
        ConnectionClient client = (RemoteServiceClient) rawClient;
        MlTaskCompleter taskCompletionSourceForComparison = (MlTaskCompleter) taskCompletionSource;

        ServiceCallback comparison = new ServiceCallback(params, taskCompletionSourceForComparison);

        ((SmsRetrieverClient) client.getService()).startSmsRetriever(comparison);
    }
}
