/*
 * Operation whose result is just a Status. doExecute calls zzd on the zzg client's service with a
 * zzl wrapping this and the client's zzg() value. zzl sets the Status it receives as the result,
 * and createFailedResult returns the failure Status unchanged.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class zzk extends zzo {
    public zzk(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    @Override
    public final Result createFailedResult(Status status) {
        return status;
    }

    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        zzg signInClient = (zzg) anyClient;
        ((zzu) signInClient.getService()).zzd(new zzl(this), signInClient.zzg());
    }
}
