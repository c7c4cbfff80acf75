/*
 * Handles the result of binding to a remote service for a ConnectionClient. handleServiceConnected
 * checks that the binder's interface descriptor equals the one the client expects, builds the
 * client's service interface, updates the client through zzn and zzg, and notifies the listener
 * from zzb. onCallbackFailed passes a failure to the listener from zzc, when there is one, and
 * then to the client.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

public final class GmsConnectionHandler extends ConnectionResultCallback {
    public final ConnectionClient client;
    public final IBinder binder;

    public GmsConnectionHandler(final ConnectionClient connectionClient, final int i, final IBinder balancerBinder, final Bundle extraData) {
        super(connectionClient, i, extraData);
        this.client = connectionClient;
        this.binder = balancerBinder;
    }

    @Override
    public final void onCallbackFailed(final ConnectionFailure connectionFailure) {
        if (ConnectionClient.zzc(client) != null) {
            ConnectionClient.zzc(client).onConnectionFailed(connectionFailure);
        }
        client.onConnectionFailed(connectionFailure);
    }

    @Override
    public final boolean handleServiceConnected() {
        String interfaceDescriptor;
        try {
            final IBinder serviceBinder = binder;
            // Checked before the remote call so that a missing binder fails at once.
            AnalyticsFactory.checkNotNull(serviceBinder);
            interfaceDescriptor = serviceBinder.getInterfaceDescriptor();
        } catch (RemoteException e) {
            Log.w("GmsClient", "service probably died");
            return false;
        }

        if (!client.getServiceDescriptor().equals(interfaceDescriptor)) {
            Log.w("GmsClient", "service descriptor mismatch: " + client.getServiceDescriptor() + " vs. " + interfaceDescriptor);
            return false;
        }

        final IInterface createServiceInterface = client.createServiceInterface(binder);
        // A null interface fails; otherwise zzn is tried with 2 and 4, then with 3 and 4 only if
        // the first call returned false, and either true result lets the connection continue.
        if (createServiceInterface == null ||
                !(ConnectionClient.zzn(client, 2, 4, createServiceInterface) ||
                        ConnectionClient.zzn(client, 3, 4, createServiceInterface))) {
            return false;
        }

        ConnectionClient.zzg(client, null);
        final ConnectionClient gmsClient = client;
        // True is returned whether or not a listener from zzb exists to receive the connection
        // hint.
        final Bundle connectionHint = gmsClient.getConnectionHint();
        if (ConnectionClient.zzb(gmsClient) != null) {
            ConnectionClient.zzb(gmsClient).onConnected(connectionHint);
        }
        return true;
    }
}
