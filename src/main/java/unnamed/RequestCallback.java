package unnamed;

import java.io.IOException;

public interface RequestCallback {

  /**
   * The response to the call. Implementations may throw IOException.
   */
  void handleRequest(okhttp3.Call call, okhttp3.Response response) throws IOException;

  void handleFailure(okhttp3.Call call, IOException e);
}
