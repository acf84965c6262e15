package unnamed;

import java.util.regex.Pattern;

/** Colour text checks for cards the server colours ("#RRGGBB" or "#AARRGGBB"). */
public final class PatternHelper {
    private PatternHelper() {
    }

    public static boolean matches(String regex, String text) {
        return text != null && Pattern.matches(regex, text);
    }

    public static boolean isColor(String text) {
        return matches("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$", text);
    }
}
