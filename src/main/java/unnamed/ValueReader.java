package unnamed;

import java.io.EOFException;

/**
 * Interface for reading values from JSON
 */
public interface ValueReader<T> {
  T read(JsonStreamReader reader, float scale) throws EOFException, JsonReadException;
}
