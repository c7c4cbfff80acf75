/*
 * Receives binder transactions for an event-handler interface and turns them into calls on
 * abstract methods. Code 1 unpacks an event and hands it to onEvent. Code 2 returns the value of
 * getId. Any other code is reported as unhandled.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;

public abstract class EventHandlerStub extends ServiceStub implements EventHandlerProxy {

    public EventHandlerStub() {
        // The descriptor string passed up identifies the interface that incoming transactions are
        // expected to name.
        super("com.google.android.gms.measurement.api.internal.IEventHandlerProxy");
    }

    @Override
    public final boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1:
                // The reads must follow the sender's write order: two strings, an optional Bundle,
                // then a long.
                String str = data.readString();
                String str2 = data.readString();
                Bundle bundle = (Bundle) ParcelUtils.readTypedObject(data, Bundle.CREATOR);
                long readLong = data.readLong();
                // Rejects the transaction if bytes remain after the expected fields, before
                // onEvent runs.
                ParcelUtils.enforceNoDataAvail(data);
                onEvent(str, str2, bundle, readLong);
                // The no-exception marker goes first so the caller can read the reply as a normal
                // return.
                reply.writeNoException();
                break;
            case 2:
                int id = getId();
                reply.writeNoException();
                reply.writeInt(id);
                break;
            default:
                // Returning false tells the caller the code was not handled here.
                return false;
        }
        return true;
    }
}
