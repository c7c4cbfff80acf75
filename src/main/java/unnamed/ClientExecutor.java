/*
 * Submits a ClientApiCall built from this executor and the given client through
 * GoogleApiClient.execute, returning its PendingResult.
 */
package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public final class ClientExecutor {

    public final PendingResult executeRequest(GoogleApiClient apiClient) {
        return apiClient.execute(new ClientApiCall(this, apiClient));
    }
}
