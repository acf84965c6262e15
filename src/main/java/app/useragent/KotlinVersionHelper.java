/*
 * Returns the Kotlin runtime version string, or null when the Kotlin library is missing.
 */
package app.useragent;

import kotlin.KotlinVersion;

public abstract class KotlinVersionHelper {
    public static String getKotlinVersion() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError unused) {
            return null;
        }
    }
}
