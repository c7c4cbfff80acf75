/*
 * Parses a text-properties JSON object into AnimatableTextProperties: one key holds a range
 * selector and another a text style, each a nested object with its own parse method. Every method
 * opens an object, loops while keys remain, dispatches on the index selectName returns for its
 * options table, skips unmatched keys, and closes the object. Values for keys never seen stay
 * null, and problems are recorded as warnings on the shared ParseContext rather than thrown.
 */
package unnamed;

import com.airbnb.lottie.model.animatable.AnimatableColorValue;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.animatable.AnimatableTextProperties;
import com.airbnb.lottie.model.animatable.AnimatableTextRangeSelector;
import com.airbnb.lottie.model.animatable.AnimatableTextStyle;
import com.airbnb.lottie.model.content.TextRangeUnits;

import java.io.EOFException;
import java.util.Collections;

public class AnimatableTextPropertiesParser {

  /**
   * The position of each entry in these tables is the case number that handles it below, so
   * reordering entries changes which field a key fills.
   */
  public static final JsonReader.JsonReaderOptions PROPERTY_NAMES = JsonReader.JsonReaderOptions.of("", "");

  public static final JsonReader.JsonReaderOptions RANGE_NAMES = JsonReader.JsonReaderOptions.of("", "", "", "");

  public static final JsonReader.JsonReaderOptions STYLE_NAMES = JsonReader.JsonReaderOptions.of("", "", "", "", "");

  public static AnimatableTextProperties parseTextProperties(JsonReader reader, ParseContext context) throws EOFException, JsonParseException {
    AnimatableTextStyle text = null;
    AnimatableTextRangeSelector range = null;
    reader.beginObject();
    while (reader.hasNext()) {
      // Index 0 fills the range selector and index 1 the text style; either may stay null when its
      // key is absent.
      switch (reader.selectName(PROPERTY_NAMES)) {
        case 0:
          range = parseRangeSelector(reader, context);
          break;

        case 1:
          text = parseTextStyle(reader, context);
          break;

        // Both the unmatched name and its value are consumed so the next loop pass starts at a
        // key.
        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();
    return new AnimatableTextProperties(text, range);
  }

  public static AnimatableTextRangeSelector parseRangeSelector(JsonReader reader, ParseContext context) throws EOFException, JsonParseException {
    AnimatableIntegerValue start = null;
    AnimatableIntegerValue end = null;
    AnimatableIntegerValue offset = null;
    TextRangeUnits units = null;
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(RANGE_NAMES)) {
        case 0:
          start = ValueParsers.parseInteger(reader, context);
          break;

        case 1:
          end = ValueParsers.parseInteger(reader, context);
          break;

        case 2:
          offset = ValueParsers.parseInteger(reader, context);
          break;

        case 3:
          // Units 1 map to PERCENT and 2 to INDEX; any other number, for example 0 or 3, adds a
          // warning and falls back to INDEX. If the key is missing, units stays null.
          int unitsInt = reader.nextInt();
          if (unitsInt == 1 || unitsInt == 2) {
            units = unitsInt == 1 ? TextRangeUnits.PERCENT : TextRangeUnits.INDEX;
          } else {
            context.addWarning("Unsupported text range units: " + unitsInt);
            units = TextRangeUnits.INDEX;
          }
          break;

        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();
    // When only an end is present, start becomes a single constant keyframe of 0, so an end of 5
    // yields a selector starting at 0. With neither present, start stays null.
    if (start == null && end != null) {
      start = new AnimatableIntegerValue(Collections.singletonList(new Keyframe<Integer>(0)));
    }
    return new AnimatableTextRangeSelector(start, end, offset, units);
  }

  public static AnimatableTextStyle parseTextStyle(JsonReader reader, ParseContext context) throws EOFException, JsonParseException {
    AnimatableColorValue fillColor = null;
    AnimatableColorValue strokeColor = null;
    AnimatableFloatValue strokeWidth = null;
    AnimatableFloatValue tracking = null;
    AnimatableIntegerValue opacity = null;
    reader.beginObject();
    while (reader.hasNext()) {
      // Indexes 0 to 4 fill fill color, stroke color, stroke width, tracking and opacity in that
      // order; any of them left unset is passed as null.
      switch (reader.selectName(STYLE_NAMES)) {
        case 0:
          fillColor = ValueParsers.parseColor(reader, context);
          break;

        case 1:
          strokeColor = ValueParsers.parseColor(reader, context);
          break;

        case 2:
          strokeWidth = ValueParsers.parseFloat(reader, context);
          break;

        case 3:
          tracking = ValueParsers.parseFloat(reader, context);
          break;

        case 4:
          opacity = ValueParsers.parseInteger(reader, context);
          break;

        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();
    return new AnimatableTextStyle(fillColor, strokeColor, strokeWidth, tracking, opacity);
  }
}
