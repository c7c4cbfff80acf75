/*
 * Binding callbacks for a ConnectionClient. On failure they switch to the client's local fallback
 * when it is both enabled and allowed. Otherwise they report the failure and fail the connection.
 * On success they report SUCCESS and return true.
 */
package unnamed;

import android.os.Bundle;

public final class ClientBindingCallbacks extends ConnectionResultCallback {
    public final ConnectionClient client;

    public ClientBindingCallbacks(ConnectionClient client, int code, Bundle bundle) {
        super(client, code, null);
        this.client = client;
    }

    @Override
    public final void onBindingFailed(ConnectionFailure connectionResult) {
        if (this.client.enableLocalFallback()
                && ConnectionClient.canUseLocalFallback(this.client)) {
            ConnectionClient.startLocalFallback(this.client, 16);
        } else {
            // Progress is reported before the client is marked failed.
            this.client.progressCallbacks.onReportServiceBinding(connectionResult);
            this.client.onConnectionFailed(connectionResult);
        }
    }

    @Override
    public final boolean onBindingSucceeded() {
        this.client.progressCallbacks.onReportServiceBinding(ConnectionFailure.SUCCESS);
        return true;
    }
}
