/*
 * Completes its zzk by setting the Status passed to zze as that operation's result.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.common.api.Status;

final class zzl extends zzc {
    private final zzk zzbl;

    public zzl(zzk operation) {
        this.zzbl = operation;
    }

    @Override
    public final void zze(Status status) {
        this.zzbl.setResult(status);
    }
}
