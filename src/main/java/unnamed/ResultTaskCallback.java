/*
 * Completes a string Task from a result callback: a non-null result sets it as the task result
 * with a success status, while null fails the task as an ApiException carrying status code 3006.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ResultTaskCallback extends ProxyResultBase {

  public final TaskCompletionSource<String> callback;

  public ResultTaskCallback(ProxyConfig builder, TaskCompletionSource<String> completionSource) {
    this.callback = completionSource;
  }

  @Override
  public final void onResult(String result) {
    TaskUtil.setResultOrApiException(
        result != null ? Status.RESULT_SUCCESS : new Status(3006), result, callback);
  }
}
