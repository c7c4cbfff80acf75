/*
 * Lets an OnConnectionFailedListener be used where BaseGmsClient expects its own failure listener
 * type. Each failure is passed to the wrapped listener with the same ConnectionResult object.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.BaseGmsClient;

/**
 * Forwards connection failures to an {@link OnConnectionFailedListener}.
 */
public final class OnConnectionFailedListenerAdapter implements BaseGmsClient.BaseOnConnectionFailedListener {
    public final OnConnectionFailedListener onConnectionFailedListener;

    public OnConnectionFailedListenerAdapter(OnConnectionFailedListener listener) {
        this.onConnectionFailedListener = listener;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionFailure) {
        onConnectionFailedListener.onConnectionFailed(connectionFailure);
    }
}
