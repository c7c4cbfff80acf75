/*
 * Acts as the Google Play services client builder: when the framework asks for a client, it
 * returns a FrameBleClient built from the given context, looper, settings and connection
 * callbacks.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;

public final class FrameClientBuilder extends Api.AbstractClientBuilder {

  /**
   * Creates the client instance.
   */
  @Override
  public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings,
      Object apiOptions, ConnectionCallbacks callbacks,
      OnConnectionFailedListener failedListener) {
    // Any options object other than NoOptions throws ClassCastException here.
    Api.ApiOptions.NoOptions options = (Api.ApiOptions.NoOptions) apiOptions;
    return new FrameBleClient(context, looper, settings, callbacks, failedListener);
  }
}
