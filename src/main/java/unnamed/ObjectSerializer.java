/*
 * Encodes an object into a byte array with an ObjectWriter built from the stored maps and fallback
 * encoder.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

public final class ObjectSerializer {
    public final Map readMap;
    public final Map writeMap;
    public final FallbackEncoder options;

    public ObjectSerializer(Map writeMap, Map readMap, FallbackEncoder options) {
        this.writeMap = writeMap;
        this.readMap = readMap;
        this.options = options;
    }

    public final byte[] serialize(Object object) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            new ObjectWriter(outputStream, this.writeMap, this.readMap, this.options).encode(object);
        } catch (IOException ignored) {
        }
        return outputStream.toByteArray();
    }

}
