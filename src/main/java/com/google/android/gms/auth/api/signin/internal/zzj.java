/*
 * Completes a zzi: a non-null account is first passed with the zzi's options to
 * zzp.zzd(context).zzc. The result is then set to a GoogleSignInResult of the account, which may
 * be null, and the status.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

final class zzj extends zzc {
    private final zzi zzbk;

    public zzj(zzi operation) {
        this.zzbk = operation;
    }

    @Override
    public final void zzc(GoogleSignInAccount googleSignInAccount, Status status) {
        if (googleSignInAccount != null) {
            zzp.zzd(this.zzbk.val$context).zzc(this.zzbk.zzbj, googleSignInAccount);
        }
        this.zzbk.setResult(new GoogleSignInResult(googleSignInAccount, status));
    }
}
