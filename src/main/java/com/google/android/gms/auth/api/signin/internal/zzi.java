/*
 * Sign-in operation run through a GoogleApiClient. doExecute casts the client to zzg and calls zzc
 * on its service with the stored options and a zzj wrapping this object. zzj later reads
 * val$context and zzbj back from here and sets the result.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class zzi extends zzo {
    final Context val$context;
    final GoogleSignInOptions zzbj;

    public zzi(GoogleApiClient googleApiClient, Context context, GoogleSignInOptions googleSignInOptions) {
        super(googleApiClient);
        this.val$context = context;
        this.zzbj = googleSignInOptions;
    }

    @Override
    public final Result createFailedResult(Status status) {
        // On failure the Status is wrapped together with a null account.
        return new GoogleSignInResult(null, status);
    }

    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzu) ((zzg) anyClient).getService()).zzc(new zzj(this), this.zzbj);
    }
}
