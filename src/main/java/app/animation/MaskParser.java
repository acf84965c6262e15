/*
 * Reads one mask object from a Lottie JSON stream into a Mask, consuming it from its opening to
 * its closing brace. Keys are matched as strings: "pt" gives the animated path, "o" the animated
 * opacity, "inv" the inverted flag and "mode" a one-letter mode code. Fields missing from the JSON
 * stay null, or false for inverted, and are passed to the Mask constructor as they are.
 */
package app.animation;

import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.animatable.AnimatableShapeValue;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.Mask;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.EOFException;

import com.airbnb.lottie.utils.Logger;

abstract class MaskParser {

  static Mask parseMask(JsonReader jsonReader, LottieComposition composition) throws EOFException {
    jsonReader.beginObject();
    Mask.MaskMode maskMode = null;
    AnimatableShapeValue maskPath = null;
    AnimatableIntegerValue opacity = null;
    boolean inverted = false;

    while (jsonReader.hasNext()) {
      String name = jsonReader.nextName();
      switch (name) {
        case "pt":
          maskPath = AnimatableValueParser.parseShapeData(jsonReader, composition);
          break;
        case "o":
          opacity = AnimatableValueParser.parseInteger(jsonReader, composition);
          break;
        case "inv":
          inverted = jsonReader.nextBoolean();
          break;
        case "mode":
          String modeName = jsonReader.nextString();
          switch (modeName) {
            case "a":
              maskMode = Mask.MaskMode.MASK_MODE_ADD;
              break;
            case "s":
              maskMode = Mask.MaskMode.MASK_MODE_SUBTRACT;
              break;
            case "n":
              maskMode = Mask.MaskMode.MASK_MODE_NONE;
              break;
            case "i":
              // The mode stays MASK_MODE_INTERSECT here; only the warning, recorded on the
              // composition rather than in the log, marks that it is handled like add.
              composition.addWarning("Animation contains intersect masks. They are not supported but will be treated like add masks.");
              maskMode = Mask.MaskMode.MASK_MODE_INTERSECT;
              break;
            default:
              // An unrecognised code falls back to add, and this case only logs; it adds nothing
              // to the composition's warnings.
              Logger.warning("Unknown mask mode " + modeName + ". Defaulting to Add.");
              maskMode = Mask.MaskMode.MASK_MODE_ADD;
          }
          break;
        // Keys other than these four go to skipValue and are otherwise ignored.
        default:
          jsonReader.skipValue();
      }
    }
    jsonReader.endObject();
    return new Mask(maskMode, maskPath, opacity, inverted);
  }
}
