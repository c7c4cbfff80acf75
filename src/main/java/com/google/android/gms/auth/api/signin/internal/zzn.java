/*
 * Completes its zzm by making the Status handed to zzf that operation's result.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.common.api.Status;

final class zzn extends zzc {
    private final zzm zzbm;

    public zzn(zzm operation) {
        this.zzbm = operation;
    }

    @Override
    public final void zzf(Status status) {
        this.zzbm.setResult(status);
    }
}
