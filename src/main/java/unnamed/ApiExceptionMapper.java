/*
 * Turns a Play services Status into an exception, using ResolvableApiException when the status
 * carries a resolution so callers can start that resolution.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;

public class ApiExceptionMapper {
  public static ApiException toApiException(@NonNull Status status) {
    return status.hasResolution()
        ? new ResolvableApiException(status)
        : new ApiException(status);
  }
}
