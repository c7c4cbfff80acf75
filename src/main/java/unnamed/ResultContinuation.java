/*
 * Converts whatever is held in a shared AtomicReference into a task when the continuation runs: a
 * stored value goes through k58.f as a StatusResult, and an empty reference goes through k58.e
 * with an ApiException carrying RESULT_INTERNAL_ERROR.
 */
package unnamed;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.atomic.AtomicReference;

public final class ResultContinuation implements yy7 {
    public final AtomicReference reference;

    public ResultContinuation(final AtomicReference reference) {
        this.reference = reference;
    }

    @Override
    public final a58 then(final Object o) {
        final Api.ClientKey clientKey = ApiUnregisterClient.CLIENT_KEY;
        // The reference is read once, when then runs, so only a value set before that point
        // counts, and a non-null value that is not a StatusResult throws ClassCastException.
        final Object value = this.reference.get();
        a58 task;
        if (value != null) {
            task = k58.f((StatusResult)value);
        }
        else {
            task = k58.e(new ApiException(Status.RESULT_INTERNAL_ERROR));
        }
        return task;
    }
}
