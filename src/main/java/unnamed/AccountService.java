/*
 * Binder interface with two remote calls, each taking a string and a Bundle and returning a
 * Bundle; either may throw RemoteException.
 */
package unnamed;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface AccountService
        extends IInterface {

    Bundle callExtra(String s, Bundle bundle) throws RemoteException;

    Bundle getAuthToken(Account account, String s, Bundle bundle) throws RemoteException;
}
