/*
 * Binder base that registers itself under a given interface descriptor and routes incoming
 * transactions to handleTransaction.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ServiceStub extends Binder implements IInterface {
    @Override
    public IBinder asBinder() { return this; }

    public ServiceStub(String parcelDescriptor) {
        attachInterface(this, parcelDescriptor);
    }

    public boolean handleTransaction(int transaction, Parcel data, Parcel reply, int flags) {
        throw null;
    }

    @Override
    public boolean onTransact(int transaction, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the last user transaction are handled by Binder itself.
        if (transaction > 16777215) {
            if (super.onTransact(transaction, data, reply, flags)) {
                return true;
            }
        } else {
            // User-range codes must carry the matching descriptor token; enforceInterface rejects
            // a mismatched parcel before handleTransaction runs.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return handleTransaction(transaction, data, reply, flags);
    }
}
