/*
 * Base for the binder stub of the auth manager service.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AuthManagerServiceStub extends ss9 implements nua {

    public static nua asInterface(IBinder iBinder) {

        if (iBinder == null) {

            return null;
        }

        IInterface iInterfaceQueryLocalInterface = iBinder.queryLocalInterface("com.google.android.auth.IAuthManagerService");

        // A binder from this same process returns its own nua object here, so calls on it skip
        // marshalling; any other binder is wrapped in a qca.
        if (iInterfaceQueryLocalInterface instanceof nua) {

            return (nua) iInterfaceQueryLocalInterface;
        }

        return new qca(iBinder);
    }

    protected AuthManagerServiceStub() {
        super(null);
    }
}
