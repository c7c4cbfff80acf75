/*
 * HTTP response that must be closed, exposing a success flag, a body stream, the MIME type and
 * error text.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public interface HttpResponse extends Closeable {

    boolean isSuccessful();

    InputStream openStream() throws IOException;

    String getMimeType();

    String getErrorMessage();

}
