package unnamed;

import java.io.IOException;

public interface RequestCallback {

  /**
   * A BleResponse for the call. Implementations may throw IOException.
   */
  void handleRequest(unnamed.ApiCall call, BleResponse response) throws IOException;

  void handleFailure(unnamed.ApiCall call, IOException e);
}
