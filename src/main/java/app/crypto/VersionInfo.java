/*
 * Strips the suffix after the first hyphen, so "2.4-SNAPSHOT" yields "2.4".
 */
package app.crypto;

public abstract class VersionInfo {
    public static String getVersionName() {
        String[] split = "2.4-SNAPSHOT".split("-");
        return split.length > 0 ? split[0] : "2.4-SNAPSHOT";
    }
}
