package unnamed;

import com.google.firebase.crashlytics.internal.network.HttpGetRequest;
import java.util.Map;

public class ParamFactory {
    /**
     * Passes the text and map to HttpGetRequest unchanged.
     */
    public HttpGetRequest create(String text, Map<String, String> map) {
        return new HttpGetRequest(text, map);
    }
}
