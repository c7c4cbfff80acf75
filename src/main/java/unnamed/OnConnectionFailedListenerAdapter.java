package unnamed;

import com.google.android.gms.common.api.internal.OnConnectionFailedListener;

/**
 * Forwards connection failures to an {@link OnConnectionFailedListener}.
 */
public final class OnConnectionFailedListenerAdapter implements ConnectionClient.FailureListener {
    public final OnConnectionFailedListener onConnectionFailedListener;

    public OnConnectionFailedListenerAdapter(OnConnectionFailedListener listener) {
        this.onConnectionFailedListener = listener;
    }

    @Override
    public final void onConnectionFailed(ConnectionFailure connectionFailure) {
        onConnectionFailedListener.onConnectionFailed(connectionFailure);
    }
}
