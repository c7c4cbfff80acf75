/*
 * Reads one gradient-fill object from a streaming JSON reader into a GradientFill. The caller
 * enters the outer object; this method walks its keys, matches each by index against
 * GRADIENT_FILL_KEYS, hands nested values to ValueParsers, and skips keys it does not know. Fields
 * missing from the input stay null, except the fill type, which stays winding, hidden, which stays
 * false, and opacity.
 */
package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.model.animatable.AnimatableGradientColorValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.animatable.AnimatablePointValue;
import com.airbnb.lottie.model.content.GradientFill;
import com.airbnb.lottie.model.content.GradientType;

import java.io.EOFException;
import java.util.Collections;

public class GradientFillParser {
  /**
   * Each name's position in the list is the case number in the switch below, so reordering the
   * names remaps the cases.
   */
  public static final JsonReader.Options GRADIENT_FILL_KEYS = JsonReader.Options.of(
      "nm", "g", "o", "t", "s", "e", "r", "hd");
  public static final JsonReader.Options POINT_KEYS = JsonReader.Options.of(
      "p", "k");

  public static GradientFill parseGradientFill(JsonReader reader, ParseContext parseContext) throws EOFException, JsonParseException {
    String name = null;
    AnimatableIntegerValue opacity = null;
    GradientType gradientType = null;
    AnimatablePointValue startPoint = null;
    AnimatablePointValue endPoint = null;
    Path.FillType fillType = Path.FillType.WINDING;
    AnimatableGradientColorValue gradientColor = null;
    boolean hidden = false;

    while (reader.hasNext()) {
      switch (reader.selectName(GRADIENT_FILL_KEYS)) {
        case 0:
          name = reader.nextString();
          break;
        case 1:
          // Stays -1 unless "p" appears before "k" in the stream, because values are read in input
          // order.
          int colorPoints = -1;
          reader.beginObject();
          while (reader.hasNext()) {
            switch (reader.selectName(POINT_KEYS)) {
              case 0:
                colorPoints = reader.nextInt();
                break;
              case 1:
                gradientColor = ValueParsers.parseGradientColor(reader, parseContext, colorPoints);
                break;
              default:
                reader.skipName();
                reader.skipValue();
            }
          }
          reader.endObject();
          break;
        case 2:
          opacity = ValueParsers.parseInteger(reader, parseContext);
          break;
        case 3:
          // Only 1 gives linear; any other value, such as 2, gives radial.
          gradientType = reader.nextInt() == 1 ? GradientType.LINEAR : GradientType.RADIAL;
          break;
        case 4:
          startPoint = ValueParsers.parsePoint(reader, parseContext);
          break;
        case 5:
          endPoint = ValueParsers.parsePoint(reader, parseContext);
          break;
        case 6:
          // A value of 1 keeps winding and anything else gives even-odd; if the key is absent,
          // winding stays.
          fillType = reader.nextInt() == 1 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD;
          break;
        case 7:
          hidden = reader.nextBoolean();
          break;
        default:
          // Unmatched keys are skipped by name and then by value so the reader stays aligned on
          // the next key.
          reader.skipName();
          reader.skipValue();
      }
    }
    // Without an "o" key, opacity becomes a single keyframe of 100.
    if (opacity == null) {
      opacity = new AnimatableIntegerValue(
          Collections.singletonList(new Keyframe<>(100)));
    }
    return new GradientFill(name, gradientType, fillType, gradientColor, opacity, startPoint,
        endPoint,null, null, hidden);
  }
}
