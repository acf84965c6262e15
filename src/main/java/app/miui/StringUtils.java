/*
 * Maps null to the empty string and returns any other string unchanged.
 */
package app.miui;

public abstract class StringUtils {
    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }
}
