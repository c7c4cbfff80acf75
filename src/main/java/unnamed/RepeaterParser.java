/*
 * Parses a Lottie repeater from a JSON object the reader is already inside, without opening or
 * closing the object itself. Known keys map to a name, copy count, offset, transform and hidden
 * flag, and a Repeater is built from them.
 */
package unnamed;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableTransform;
import com.airbnb.lottie.model.content.Repeater;
import com.airbnb.lottie.parser.AnimatableTransformParser;
import com.airbnb.lottie.parser.AnimatableValueParser;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.EOFException;
import java.io.IOException;

public class RepeaterParser {
  /**
   * selectName returns a key's index in this list, so nm is case 0 through hd as case 4;
   * reordering these keys would misroute values.
   */
  public static final JsonReader.Options REPEATER_NAMES =
      JsonReader.Options.of("nm", "c", "o", "tr", "hd");

  public static Repeater parseRepeater(
      JsonReader reader,
      LottieComposition parseContext)
      throws EOFException, IOException {
    // A key that never appears leaves its value null or false, and the Repeater is still built
    // with it.
    String name = null;
    AnimatableFloatValue copies = null;
    AnimatableFloatValue offset = null;
    AnimatableTransform transform = null;
    boolean hidden = false;

    while (reader.hasNext()) {
      switch (reader.selectName(REPEATER_NAMES)) {
        case 0:
          name = reader.nextString();
          break;
        case 1:
          copies = AnimatableValueParser.parseFloat(reader, parseContext, false);
          break;
        case 2:
          offset = AnimatableValueParser.parseFloat(reader, parseContext, false);
          break;
        case 3:
          transform = AnimatableTransformParser.parse(reader, parseContext);
          break;
        case 4:
          hidden = reader.nextBoolean();
          break;
        // Unrecognized keys fall here, and their value is skipped so the reader stays aligned on
        // the next key.
        default:
          reader.skipValue();
      }
    }

    return new Repeater(name, copies, offset, transform, hidden);
  }
}
