/*
 * Reads the fields of a merge-paths shape into a MergePaths, matching keys through the prebuilt
 * NAMES options. The reader must already be inside the object, since no begin or end call is made
 * here. The numeric "mm" value becomes a mode through forId, and missing keys leave name and mode
 * null and hidden false.
 */
package app.animation;

import com.airbnb.lottie.model.content.MergePaths;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.EOFException;

abstract class MergePathsParser {
    private static final JsonReader.Options NAMES = JsonReader.Options.of("nm", "mm", "hd");

  static MergePaths parseMergePaths(JsonReader reader) throws EOFException {
    String name = null;
    MergePaths.MergePathsMode mode = null;
    boolean hidden = false;

    while (reader.hasNext()) {
      // Indices follow NAMES order: 0 is "nm", 1 is "mm", 2 is "hd". Any other key goes to skipName and
      // skipValue.
      switch (reader.selectName(NAMES)) {
        case 0:
          name = reader.nextString();
          break;
        case 1:
          mode = MergePaths.MergePathsMode.forId(reader.nextInt());
          break;
        case 2:
          hidden = reader.nextBoolean();
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }

    return new MergePaths(name, mode, hidden);
  }
}
