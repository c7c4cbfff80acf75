/*
 * A decoder contract: handles reports whether a source fits, and decode builds a Resource at a
 * target size.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

public interface ResourceDecoder<T, Z> {

    Resource<Z> decode(T data, int width, int height, Options decodeOptions)
            throws IOException;

    boolean handles(T source, Options decodeOptions)
            throws IOException;
}
