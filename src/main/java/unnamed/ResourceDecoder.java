package unnamed;

import java.io.IOException;

public interface ResourceDecoder<T, Z> {

    DecodedResource<Z> decode(T data, int width, int height, DecodeOptions decodeOptions)
            throws IOException;

    /**
     * Reports whether this decoder accepts the given source under these options.
     */
    boolean handles(T source, DecodeOptions decodeOptions)
            throws IOException;
}
