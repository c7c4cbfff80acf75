/*
 * Service connection that keeps its ConnectionClient's service broker current. On connect it
 * installs a broker built from the binder. On disconnect it clears the broker and posts a message
 * to the client's handler. The broker is changed only under the client's broker lock. Each client
 * notification carries this connection's clientId.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

public final class GmsServiceConnection implements ServiceConnection {
    public final ConnectionClient client;
    public final int clientId;

    public GmsServiceConnection(ConnectionClient connectionClient, int clientId) {
        this.client = connectionClient;
        this.clientId = clientId;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        GmsServiceBroker gmsServiceBroker;
        // A null binder is reported as failure code 16, and no broker is set.
        if (iBinder == null) {
            ConnectionClient.notifyConnectionFailure(this.client, 16);
            return;
        }
        synchronized (ConnectionClient.getServiceBrokerLock(this.client)) {
            ConnectionClient connectionClient2 = this.client;
            // A binder in the same process yields its local broker directly; in every other case a
            // proxy wraps the binder.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof GmsServiceBroker)) {
                gmsServiceBroker = new GmsServiceBrokerProxy(iBinder);
            } else {
                gmsServiceBroker = (GmsServiceBroker) queryLocalInterface;
            }
            ConnectionClient.setServiceBroker(connectionClient2, gmsServiceBroker);
        }
        // Called after the lock is released, once the broker is in place.
        this.client.onPostServiceBinding(0, null, this.clientId);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        synchronized (ConnectionClient.getServiceBrokerLock(this.client)) {
            // The broker is cleared before the message is posted, so the handler already sees no
            // broker.
            ConnectionClient.setServiceBroker(this.client, null);
        }
        ConnectionClient connectionClient = this.client;
        int i = this.clientId;
        Handler handler = connectionClient.handler;
        // Posts message 6 with clientId as arg1 and 1 as arg2; it is handled later on the client's
        // handler thread.
        handler.sendMessage(handler.obtainMessage(6, i, 1));
    }
}
