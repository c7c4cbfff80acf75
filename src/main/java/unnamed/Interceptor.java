package unnamed;

import java.io.IOException;

public interface Interceptor {

    public interface Chain {
        BleResponse proceed(HttpRequest httpRequest) throws IOException;

        int connectTimeoutMillis();

        int readTimeoutMillis();

        int writeTimeoutMillis();

        HttpRequest request();
    }

    /**
     * Both intercept and proceed may throw IOException, which callers must handle.
     */
    BleResponse intercept(Chain chain) throws IOException;
}
