package unnamed;

import java.io.IOException;

/**
 * An {@link Interceptor} that opens a stream for the request and passes it down the chain.
 */
public final class RequestBodyInterceptor implements Interceptor {
    public final HttpClientConfig sessionManager;
    public RequestBodyInterceptor(HttpClientConfig sessionManager) {
        this.sessionManager = sessionManager;
    }
    @Override public BleResponse intercept(Interceptor.Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        HttpRequest request = realChain.request();
        StreamAllocation streamAllocation = realChain.streamAllocation();
        return realChain.proceed(request, streamAllocation, streamAllocation.newStream(chain, !request.method().equals("GET")));
    }
}
