package unnamed;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Stores a UUID as a 16-byte blob: the most significant half first.
 */
public class UuidConverter {
    public static byte[] fromUuid(UUID uuid) {
        if (uuid == null) {
            return null;
        }
        return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
    }

    public static UUID toUuid(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return new UUID(buffer.getLong(), buffer.getLong());
    }
}
