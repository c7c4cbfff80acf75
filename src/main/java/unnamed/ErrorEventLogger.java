/*
 * Forwards analytics events as ErrorEventTask jobs on the server call's scheduler, always under
 * the name "_err" in place of the incoming eventName.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

public final class ErrorEventLogger implements AnalyticsEventListener {

    public final ServerCall serverCall;

    public ErrorEventLogger(ServerCall serverCall) {
        this.serverCall = serverCall;
    }

    @Override
    public final void onEvent(String origin, String eventName, Bundle params) {
        // An event without an origin is dropped, and a warning is logged only when a log context
        // exists.
        if (TextUtils.isEmpty(origin)) {
            if (ServerCall.getLogContext(this.serverCall) != null) {
                ServerCall.getLogContext(this.serverCall).getLogger().warning().log("AppId not known when logging event", "_err");
            }
            return;
        }

        this.serverCall.getScheduler().execute(new ErrorEventTask(this, origin, "_err", params));
    }
}
