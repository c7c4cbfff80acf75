/*
 * The constructor can register a default-network callback that pushes changes to the listener,
 * checkNetwork queries the active network once, and unregister removes the callback. Both paths
 * decide through isMobile, so a network that has both cellular and Wi-Fi transport counts as not
 * mobile.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.annotation.NonNull;

/**
 * Tells its listener whether the phone's current network is a mobile (cellular) one, when asked
 * and, once registered, whenever the network changes.
 */
public class NetworkMonitor {
    public interface Listener {
        void onNetworkStateChanged(boolean isOnMobile);
    }

    private final Listener listener;
    /**
     * Null unless the constructor registered it; unregister resets it to null.
     */
    private ConnectivityManager.NetworkCallback callback;

    public NetworkMonitor(Context context, Listener listener, boolean register) {
        this.listener = listener;
        if (register) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without the connectivity service, callback stays null and only checkNetwork reports
            // anything.
            if (cm != null) {
                callback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities capabilities) {
                        listener.onNetworkStateChanged(isMobile(capabilities));
                    }

                    @Override
                    public void onLost(@NonNull Network network) {
                        // Losing the default network is reported as not mobile.
                        listener.onNetworkStateChanged(false);
                    }
                };
                cm.registerDefaultNetworkCallback(callback);
            }
        }
    }

    public void checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        // A missing connectivity service and missing capabilities both report false.
        listener.onNetworkStateChanged(capabilities != null && isMobile(capabilities));
    }

    public void unregister(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null && callback != null) {
            cm.unregisterNetworkCallback(callback);
        }
        // Cleared so that a second unregister call skips the unregistering.
        callback = null;
    }

    private static boolean isMobile(NetworkCapabilities capabilities) {
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }
}
