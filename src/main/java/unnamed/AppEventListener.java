/*
 * Relays each event to the remote handler and keeps a remote failure from reaching the caller: a
 * RemoteException is caught and only logged, so the event is dropped and not retried.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

// Forwards measurement events to a remote event handler
public final class AppEventListener implements MeasurementEventListener {

    public final RemoteEventHandler listener;
    public final AppMeasurementDynamiteService service;

    public AppEventListener(final AppMeasurementDynamiteService service, final RemoteEventHandler listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public final void onEvent(String eventName, String eventParams, Bundle bundle, long timestamp) {
        try {
            listener.onEvent(eventName, eventParams, bundle, timestamp);
        } catch (RemoteException e) {
            // The service's runtime f may be null, and then the failure goes unlogged.
            MeasurementRuntime runtime = service.f;
            if (runtime != null) {
                runtime.getLogs().warn().log("Event listener threw exception", e);
            }
        }
    }
}
