/*
 * Manages one service binding for a BindingManager owner and forwards its callbacks to any number
 * of registered ServiceConnection objects. bind asks the owner's connection tracker to bind with
 * the intent from ConnectionParams, then posts a delayed message 1 keyed by those params.
 * onServiceConnected, onServiceDisconnected and unbind each remove that message. The two service
 * callbacks run under the owner's lock: they store the binder and component name, forward to every
 * registered connection and then update state. onBindingDied is handled the same way as a
 * disconnect.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;

public final class BoundServiceConnection implements ServiceConnection, ServiceConnectionCallback {
    /**
     * Keyed by the caller's connection and valued by the connection that receives forwarded
     * callbacks; hasConnection and removeConnection look only at keys.
     */
    public final Map connections = new HashMap();
    /**
     * Starts at 2. bind sets 3, a completed connect sets 1, and a refused bind, a disconnect or
     * unbind set it back to 2.
     */
    public int state = 2;
    /**
     * Result of the last bindService call; unbind clears it.
     */
    public boolean bound;
    public IBinder binder;
    public final ConnectionParams connectionParams;
    public ComponentName componentName;

    public final BindingManager owner;

    public BoundServiceConnection(BindingManager owner, ConnectionParams connectionParams) {
        this.owner = owner;
        this.connectionParams = connectionParams;
    }

    public final int getState() {
        return this.state;
    }

    public final ComponentName getComponentName() {
        return this.componentName;
    }

    public final IBinder getBinder() {
        return this.binder;
    }

    /**
     * The name argument is not used. Adding the same key again replaces its forwarding target.
     */
    public final void addConnection(ServiceConnection serviceConnection, ServiceConnection serviceConnection2, String name) {
        this.connections.put(serviceConnection, serviceConnection2);
    }

    public final boolean hasConnection(ServiceConnection serviceConnection) {
        return this.connections.containsKey(serviceConnection);
    }

    public final void bind(String string, Executor executor) {
        this.state = 3;
        // The current VM policy is saved so the finally block can restore it even if bindService
        // throws; the relaxed copy applies only during this call.
        StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
        if (BuildVersion.isAtLeastS()) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder(policy).permitUnsafeIntentLaunch().build());
        }

        try {
            this.bound = BindingManager.getConnectionTracker(this.owner)
                    .bindService(BindingManager.getContext(this.owner),
                    string,
                    this.connectionParams.getIntent(BindingManager.getContext(this.owner)),
                    this,
                    4225,
                    executor);
            if (this.bound) {
                // Message 1 carries connectionParams as its object, so removeMessages in the
                // callbacks and in unbind cancels only this connection's message, which is
                // otherwise delivered after getBindTimeout's delay.
                Message message = BindingManager.getHandler(this.owner).obtainMessage(1, (Object)this.connectionParams);
                BindingManager.getHandler(this.owner).sendMessageDelayed(message, BindingManager.getBindTimeout(this.owner));
            } else {
                // A refused bind returns to state 2 and still unregisters this connection. An
                // IllegalArgumentException from unbinding is ignored, so the failure shows only as
                // bound being false.
                this.state = 2;
                try {
                    BindingManager.getConnectionTracker(this.owner).unbindService(BindingManager.getContext(this.owner), this);
                }
                catch (IllegalArgumentException illegalArgumentException) {}
            }

        }
        finally {
            StrictMode.setVmPolicy(policy);
        }
    }

    public final void removeConnection(ServiceConnection serviceConnection, String name) {
        this.connections.remove((Object)serviceConnection);
    }

    public final boolean hasNoConnections() {
        return this.connections.isEmpty();
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Object object = BindingManager.getLock(this.owner);
        synchronized (object) {
            BindingManager.getHandler(this.owner).removeMessages(1, (Object)this.connectionParams);
            this.binder = iBinder;
            this.componentName = componentName;
            // Every registered connection is called while the owner's lock is held; state becomes
            // 1 only after all of them return.
            Iterator iterator = this.connections.values().iterator();
            while (iterator.hasNext()) {
                ServiceConnection serviceConnection = (ServiceConnection)iterator.next();
                serviceConnection.onServiceConnected(componentName, iBinder);
            }
            this.state = 1;
            return;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        Object object = BindingManager.getLock(this.owner);
        synchronized (object) {
            BindingManager.getHandler(this.owner).removeMessages(1, (Object)this.connectionParams);
            // The binder is cleared, but the component name is still recorded before the
            // disconnect is forwarded.
            this.binder = null;
            this.componentName = componentName;
            Iterator iterator = this.connections.values().iterator();
            while (iterator.hasNext()) {
                ServiceConnection serviceConnection = (ServiceConnection)iterator.next();
                serviceConnection.onServiceDisconnected(componentName);
            }
            this.state = 2;
            return;
        }
    }

    /**
     * Cancels the pending message, unbinds through the tracker and resets bound and state.
     * Registered connections stay in the map.
     */
    public final void unbind(String name) {
        BindingManager.getHandler(this.owner).removeMessages(1, (Object)this.connectionParams);
        BindingManager.getConnectionTracker(this.owner).unbindService(BindingManager.getContext(this.owner), this);
        this.bound = false;
        this.state = 2;
    }

    public final boolean isBound() {
        return this.bound;
    }

    @Override
    public final void onBindingDied(ComponentName componentName) {
        this.onServiceDisconnected(componentName);
    }
}
