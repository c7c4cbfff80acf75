/*
 * A Runnable that, when run, reports the stored ComponentName as disconnected to ServiceClient,
 * passing the stored handler's client, so the report can be queued and run later.
 */
package unnamed;

import android.content.ComponentName;

public final class ComponentRemover implements Runnable {
    public final ServiceConnectionHandler connection;
    public final ComponentName componentName;

    public ComponentRemover(ServiceConnectionHandler connection, ComponentName componentName) {
        this.connection = connection;
        this.componentName = componentName;
    }

    @Override
    public final void run() {
        ServiceClient.onServiceDisconnected(this.connection.client, this.componentName);
    }
}
