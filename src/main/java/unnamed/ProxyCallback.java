/*
 * Wraps each received ProxyResponse in a ProxyResponseResult and stores it as the result of the
 * ProxyApiCall given at construction.
 */
package unnamed;

import com.google.android.gms.auth.api.proxy.ProxyResponse;

public final class ProxyCallback extends ProxyResultBase {
    public final ProxyApiCall resultHolder;

    public ProxyCallback(ProxyApiCall proxyApiCall) {
        this.resultHolder = proxyApiCall;
    }

    @Override
    public final void onResponse(ProxyResponse proxyResponse) {
        this.resultHolder.setResult(new ProxyResponseResult(proxyResponse));
    }
}
