/*
 * One-way PendingRequest whose response succeeds with a null result only when the bundle's "ack"
 * flag is true; any other response fails with an error of code 4.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.cloudmessaging.zzs;

public final class AckResponseRequest extends PendingRequest
{
    public AckResponseRequest(int i, int j, Bundle bundle)
    {
        super(i, j, bundle);
    }

    @Override
    public final void handleResponse(Bundle bundle)
    {
        // A missing "ack" key reads as false, so it counts as a failure.
        if(bundle.getBoolean("ack", false))
        {
            finish(null);
            return;
        } else
        {
            fail(new zzs(4, "Invalid response to one way request", null));
            return;
        }
    }

    @Override
    public final boolean isOneWay()
    {
        return true;
    }
}
