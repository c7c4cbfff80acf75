/*
 * Client side of a Binder interface: each call writes its arguments into a data parcel from
 * obtainData, in the order the remote side reads them, and sends it through the base class.
 * Transaction 2 returns an int id read from the reply parcel, which is recycled after the read.
 * Transaction 1 delivers an event and waits for no reply.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

public final class EventHandlerProxy extends BaseBinderProxy implements EventHandler {

    public EventHandlerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.measurement.api.internal.IEventHandlerProxy");
    }

    @Override
    public final int getId() {
        Parcel parcel = this.transactAndReply(2, obtainData());
        int readInt = parcel.readInt();
        parcel.recycle();
        return readInt;
    }

    @Override
    public final void onEvent(String origin, String name, Bundle params, long timestamp) {
        Parcel parcel = obtainData();
        parcel.writeString(origin);
        parcel.writeString(name);
        ParcelUtil.writeParcelable(parcel, params);
        parcel.writeLong(timestamp);
        transactNoResult(1, parcel);
    }
}
