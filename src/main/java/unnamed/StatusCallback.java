/*
 * Binder interface that delivers a Status together with a boolean.
 */
package unnamed;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

public interface StatusCallback extends IInterface {
    void onResult(Status status, boolean flag);
}
