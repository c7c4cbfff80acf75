/*
 * Turns a raw binder into an AdvertisingIdService: a null binder gives null, a same-process
 * implementation registered under the service descriptor is returned directly, and anything else
 * is wrapped in a proxy that forwards calls over the binder.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdServiceStub extends BaseBinderStub implements AdvertisingIdService {
    public static AdvertisingIdService asInterface(IBinder byteBuffer) {
        if (byteBuffer == null) {
            return null;
        }
        IInterface queryLocalInterface = byteBuffer.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        return queryLocalInterface instanceof AdvertisingIdService ? (AdvertisingIdService) queryLocalInterface : new AdvertisingIdServiceProxy(byteBuffer);
    }
}
