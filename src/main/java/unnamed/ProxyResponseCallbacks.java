/*
 * Receives a proxied request's outcome: a ProxyResponse on success, or an error string.
 */
package unnamed;

import android.os.IInterface;

import com.google.android.gms.auth.api.proxy.ProxyResponse;

public interface ProxyResponseCallbacks extends IInterface {
    void onProxyResponse(ProxyResponse proxyResponse);

    void onProxyError(String str);
}
