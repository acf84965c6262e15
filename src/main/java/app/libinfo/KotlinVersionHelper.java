/*
 * Returns the Kotlin runtime version, or null when Kotlin classes are missing.
 */
package app.libinfo;

import kotlin.KotlinVersion;

public abstract class KotlinVersionHelper {

  public static String getKotlinVersion() {
    try {
      return KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
