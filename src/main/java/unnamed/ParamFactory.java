package unnamed;

import java.util.Map;

public class ParamFactory {
    /**
     * Passes the text and map to RequestParams unchanged.
     */
    public RequestParams create(String text, Map<String, String> map) {
        return new RequestParams(text, map);
    }
}
