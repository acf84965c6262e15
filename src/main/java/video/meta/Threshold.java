/*
 * Annotation kept at runtime, holding one required double value readable through reflection.
 */
package video.meta;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Threshold {
   double value();
}
