/*
 * Contract for intercepting OkHttp requests: intercept gets a Chain that exposes the request, its
 * timeouts, and proceed to continue.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public interface Interceptor {

    public interface Chain {
        Response proceed(Request httpRequest) throws IOException;

        int connectTimeoutMillis();

        int readTimeoutMillis();

        int writeTimeoutMillis();

        Request request();
    }

    Response intercept(Chain chain) throws IOException;
}
