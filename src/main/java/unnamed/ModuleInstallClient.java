/*
 * Binder proxy for the module install service. Each method fills a parcel obtained from the base
 * class and sends it with a fixed transaction code: 6 for the status request and 2 for installing
 * modules.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.common.api.internal.IStatusCallback;

public final class ModuleInstallClient extends ClientProxyBase implements IInterface {

  public ModuleInstallClient(final IBinder remote) {

    super(
        remote,
        "com.google.android.gms.common.moduleinstall.internal.IModuleInstallService");
  }

  public final void requestStatus(final IStatusCallback moduleStatusCallback, final ResultCallback resultCallback) {
    Parcel parcel = obtainParcel();

    ParcelHelper.writeStrongInterface(parcel, moduleStatusCallback);
    ParcelHelper.writeStrongInterface(parcel, resultCallback);
    transact(6, parcel);

  }

  public final void installModules(final ModuleInstallRequest moduleInstallRequest, final TaskOptions taskOptions, final ResultCallback resultCallback) {
    Parcel parcel = obtainParcel();

    // Arguments are written in the order the remote side reads them, so reordering these writes
    // would break the call.
    ParcelHelper.writeStrongInterface(parcel, moduleInstallRequest);
    ParcelHelper.writeTypedObject(parcel, taskOptions);
    ParcelHelper.writeStrongInterface(parcel, resultCallback);
    transact(2, parcel);

  }
}
