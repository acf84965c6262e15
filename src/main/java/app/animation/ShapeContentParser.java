/*
 * Parses one animated shape path as a keyframe and wraps it in a PathKeyframe bound to the
 * composition.
 */
package app.animation;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.EOFException;

import com.airbnb.lottie.animation.keyframe.PathKeyframe;
import com.airbnb.lottie.utils.Utils;
import com.airbnb.lottie.value.Keyframe;

abstract class ShapeContentParser {

  static PathKeyframe parseShapeContent(JsonReader reader, LottieComposition composition) throws EOFException {
    // Whether the value starts as a JSON object.
    boolean alreadyNamed = reader.peek() == JsonReader.Token.BEGIN_OBJECT;

    // Utils.dpScale() supplies the scale factor and PathParser.INSTANCE reads the path value
    // itself; the object check from above is handed on as alreadyNamed.
    Keyframe position =
        KeyframeParser.parse(
            reader,
            composition,
            Utils.dpScale(),
            PathParser.INSTANCE,
            alreadyNamed,false
    );

    return new PathKeyframe(composition, position);
  }
}
