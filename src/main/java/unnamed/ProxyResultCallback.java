/*
 * Completes a Task from a proxy response. The response's Play services status code becomes a
 * Status, and TaskUtil sets the response as the result on success or fails the task with an
 * ApiException otherwise.
 */
package unnamed;

import com.google.android.gms.auth.api.proxy.ProxyResponse;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ProxyResultCallback
    extends ProxyResultBase {
    public final TaskCompletionSource callback;

    @Override
    public final void onProxyResponse(ProxyResponse response) {
        TaskUtil.setResultOrApiException(new Status(response.googlePlayServicesStatusCode), response, callback);
    }

    public ProxyResultCallback(ProxyConfig request, TaskCompletionSource completer) {
        super();
        callback = completer;
    }
}
