/*
 * Reads a PointF from JSON, multiplying coordinates by scale. Array and object tokens go to
 * JsonPointParser.jsonToPoint, a number token is read in place, and any other token raises
 * IllegalArgumentException naming it.
 */
package unnamed;

import android.graphics.PointF;

import java.io.EOFException;

public class PointFParser implements ValueReader<PointF> {
    public final static PointFParser INSTANCE = new PointFParser();

    @Override
    public PointF read(JsonReader reader, float scale) throws EOFException, JsonParseException {
        JsonReader.Token token = reader.peek();
        if (token == JsonReader.Token.BEGIN_ARRAY) {
            return JsonPointParser.jsonToPoint(reader, scale);
        } else if (token == JsonReader.Token.BEGIN_OBJECT) {
            return JsonPointParser.jsonToPoint(reader, scale);
        } else if (token == JsonReader.Token.NUMBER) {
            // Two numbers read in sequence become x and y, and remaining values in the current
            // container are skipped; for 3, 4, 5 with scale 2 this gives (6, 8) and 5 is dropped.
            PointF point = new PointF((float) reader.nextDouble() * scale, (float) reader.nextDouble() * scale);
            while (reader.hasNext()) {
                reader.skipValue();
            }
            return point;
        }
        throw new IllegalArgumentException("Cannot convert json to point. Next token is " + token);
    }
}
