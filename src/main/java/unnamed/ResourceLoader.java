/*
 * A single-method abstraction that opens a URL and returns its HttpResponse, declaring
 * IOException.
 */
package unnamed;

import java.io.IOException;

public interface ResourceLoader {
    HttpResponse open(String url) throws IOException;
}
