package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.EOFException;
import java.io.IOException;

/**
 * Interface for reading values from JSON
 */
public interface ValueReader<T> {
  T read(JsonReader reader, float scale) throws EOFException, IOException;
}
